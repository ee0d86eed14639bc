// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.bigdatatools.visualization.dataframe.columns

/** A column of Long values. */
class LongColumn(name: String, values: MutableList<Long?>) : Column<Long>(name, values)
