// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.run.ui.grid

import com.intellij.database.datagrid.GridColumn
import com.intellij.database.datagrid.GridDataHookUpBase
import com.intellij.database.datagrid.GridModel
import com.intellij.database.datagrid.GridRow

/** The hook-up's data with the user's edits; no edits are made here, so it is the data. */
class GridMutationModel(private val hookUp: GridDataHookUpBase<GridRow, GridColumn>) : GridModel<GridRow, GridColumn> {
  override fun getColumns() = hookUp.getDataModel().getColumns()
  override fun getRows() = hookUp.getDataModel().getRows()
  override fun toString() = hookUp.getDataModel().toString()
}
