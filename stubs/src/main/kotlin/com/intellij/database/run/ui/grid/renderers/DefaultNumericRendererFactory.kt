// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.run.ui.grid.renderers

import com.intellij.database.datagrid.DataGrid

/** Renders some of [grid]'s cells. */
class DefaultNumericRendererFactory(private val grid: DataGrid) : GridCellRendererFactory
