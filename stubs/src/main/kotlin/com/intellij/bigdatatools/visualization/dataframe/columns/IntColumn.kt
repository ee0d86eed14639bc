// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.bigdatatools.visualization.dataframe.columns

/** A column of Int values. */
class IntColumn(name: String, values: MutableList<Int?>) : Column<Int>(name, values)
