// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.run.ui.grid

import com.intellij.database.datagrid.GridColumn
import com.intellij.database.datagrid.GridListModelBase
import com.intellij.database.datagrid.GridRow
import com.intellij.database.datagrid.HierarchicalColumnsDataGridModel
import com.intellij.openapi.project.Project

/** Updates a model whose columns form a tree. */
class HierarchicalGridStorageAndModelUpdater(model: GridListModelBase<GridRow, GridColumn>, mutationModel: GridMutationModel,
                                             storage: Any?, private val project: Project) :
  GridStorageAndModelUpdater(model, mutationModel, storage) {
  fun setColumns(columns: List<GridColumn>, root: HierarchicalColumnsDataGridModel.ColumnNamesHierarchyNode) = setColumns(columns)
}
