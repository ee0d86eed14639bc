// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.bigdatatools.visualization.dataframe.columns

/** A named column of values of one type. */
abstract class Column<T>(val name: String, val values: MutableList<T?>) {
  override fun toString() = "$name: ${javaClass.simpleName} $values"
}
