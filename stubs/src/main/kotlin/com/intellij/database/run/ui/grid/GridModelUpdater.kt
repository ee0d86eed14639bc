// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.run.ui.grid

import com.intellij.database.datagrid.GridColumn
import com.intellij.database.datagrid.GridRow

/** Puts loaded columns and rows into the grid's model. */
interface GridModelUpdater {
  fun setColumns(columns: List<GridColumn>)
  /** Rows from the first of a page on: [firstRowIndex] 0 starts the page anew. */
  fun setRows(firstRowIndex: Int, rows: List<GridRow>)
  fun removeRows(firstRowIndex: Int)
}
