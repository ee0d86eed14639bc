package org.jetbrains.plugins.notebooks.tables.panel

import com.intellij.database.datagrid.CoreGrid
import com.intellij.database.datagrid.DataGrid
import com.intellij.database.datagrid.DataGridWithNestedTables
import com.intellij.database.datagrid.GridRequestSource
import com.intellij.database.datagrid.GridUtil
import com.intellij.database.run.ui.DataAccessType
import com.intellij.database.run.ui.DataGridRequestPlace
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.util.NlsSafe
import org.jetbrains.plugins.notebooks.tables.DSGridLoader
import org.jetbrains.plugins.notebooks.tables.api.DSTableViewer
import javax.swing.JComponent

/**
 * This class implements the [DSTable] on top of a [DataGrid]
 *
 * @constructor constructs the object with the [DataGrid] provided and the mechanism for loading data into it
 *
 * @param grid The [DataGrid] to back this [DSTable]
 * @param loader The [DSGridLoader] to support lazily loading data into the grid
 */
abstract class DSTableImpl(val grid: DataGrid, private val loader: DSGridLoader) : DSTable {

  /**
   * The grid's panel component is what hosts this table in the UI.
   */
  override val component: JComponent get() = grid.panel.component

  /**
   * Assumes every backing grid is also Disposable. If it is not, the cast throws.
   */
  override val disposable: Disposable get() = grid as Disposable

  override fun updateData(commandText: String, viewer: DSTableViewer) {
    // The viewer must be set before the load, because the loader reads it while fetching the first
    // page.
    loader.viewer = viewer
    loader.loadFirstPage(GridRequestSource(DataGridRequestPlace(grid as CoreGrid<*, *>)))
  }

  override fun setVisibleRowCount(v: Int) {
    grid.appearance.setResultViewVisibleRowCount(v)
  }

  override fun addDataProvider(dataProvider: DataProvider) {
    GridUtil.addDataProvider(grid, dataProvider)
  }

  override val viewer: DSTableViewer? get() = loader.viewer

  override fun getDimensionsText(viewer: DSTableViewer): @NlsSafe String? =
    (if (grid is DataGridWithNestedTables && !grid.isTopLevelGrid) {
      grid.getDataModel(DataAccessType.DATA_WITH_MUTATIONS).let { "${it.rowCount}x${it.columnCount}" }
    }
    else viewer.dimensionText)
}
