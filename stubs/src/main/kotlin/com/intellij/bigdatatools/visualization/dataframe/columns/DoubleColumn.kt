// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.bigdatatools.visualization.dataframe.columns

/** A column of Double values. */
class DoubleColumn(name: String, values: MutableList<Double?>) : Column<Double>(name, values)
