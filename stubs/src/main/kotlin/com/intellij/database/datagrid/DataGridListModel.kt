// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

/** The grid's model of rows and columns; [equality] tells whether two cell values are the same. */
class DataGridListModel(private val equality: (Any?, Any?) -> Boolean) : GridListModelBase<GridRow, GridColumn>()
