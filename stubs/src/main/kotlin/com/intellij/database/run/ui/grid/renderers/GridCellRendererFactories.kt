// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.run.ui.grid.renderers

import com.intellij.database.datagrid.DataGrid

/** The renderer factories of a grid, the first that takes a cell renders it. */
class GridCellRendererFactories(val factories: List<GridCellRendererFactory>) {
  companion object {
    private val byGrid = java.util.WeakHashMap<DataGrid, GridCellRendererFactories>()

    @JvmStatic
    fun set(grid: DataGrid, factories: GridCellRendererFactories) {
      byGrid[grid] = factories
    }
  }
}
