// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.bigdatatools.visualization.dataframe.columns

/** A column of String values. */
class StringColumn(name: String, values: MutableList<String?>) : Column<String>(name, values)
