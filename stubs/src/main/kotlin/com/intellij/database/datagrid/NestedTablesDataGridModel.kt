// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

/** A model whose cells may hold tables; the top-level table is shown. */
open class NestedTablesDataGridModel(val delegate: GridListModelBase<GridRow, GridColumn>) : GridListModelBase<GridRow, GridColumn>(),
                                                                                          GridModelWithNestedTables {
  override val isTopLevelGrid: Boolean get() = true
}
