// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.run.ui.grid

import com.intellij.database.datagrid.GridColumn
import com.intellij.database.datagrid.GridListModelBase
import com.intellij.database.datagrid.GridRow

/** Updates [model]; the mutation model sees the changes through it. */
open class GridStorageAndModelUpdater(protected val model: GridListModelBase<GridRow, GridColumn>,
                                      private val mutationModel: GridMutationModel,
                                      private val storage: Any?) : GridModelUpdater {
  override fun setColumns(columns: List<GridColumn>) = model.setColumns(columns)

  override fun setRows(firstRowIndex: Int, rows: List<GridRow>) {
    if (firstRowIndex == 0) model.clearRows()
    model.addRows(rows)
  }

  override fun removeRows(firstRowIndex: Int) {
    if (firstRowIndex == 0) model.clearRows()
  }
}
