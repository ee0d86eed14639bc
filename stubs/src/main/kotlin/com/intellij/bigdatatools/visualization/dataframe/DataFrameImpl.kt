// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.bigdatatools.visualization.dataframe

import com.intellij.bigdatatools.visualization.dataframe.columns.Column

/** A data frame of the given columns. */
class DataFrameImpl(override val columns: List<Column<*>>) : DataFrame {
  override fun toString() = columns.joinToString("; ")
}
