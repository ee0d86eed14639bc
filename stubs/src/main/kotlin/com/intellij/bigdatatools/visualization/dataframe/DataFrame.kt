// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.bigdatatools.visualization.dataframe

import com.intellij.bigdatatools.visualization.dataframe.columns.Column

/** Named columns of values, as a chart reads them. */
interface DataFrame {
  val columns: List<Column<*>>
}
