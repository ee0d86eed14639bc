// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database

import com.intellij.database.datagrid.DataGrid
import com.intellij.openapi.actionSystem.DataKey

/** The data keys of the grid. */
object DatabaseDataKeys {
  @JvmField
  val DATA_GRID_KEY: DataKey<DataGrid> = DataKey.create("DataGrid")
}
