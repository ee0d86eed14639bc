/*
 * Defines how a table view is read: its size, per-column metadata, cell values by row and column,
 * sorting that returns a viewer, and loading either on demand per cell or in chunks passed to a
 * callback. Disposal and parent registration do nothing by default, so implementations need not
 * override them.
 */
package org.jetbrains.plugins.notebooks.tables.api

import com.intellij.openapi.Disposable
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.util.NlsContexts
import javax.swing.RowSorter
import org.jetbrains.plugins.notebooks.tables.ColumnTreeNode
import org.jetbrains.plugins.notebooks.tables.DSTableData
import org.jetbrains.plugins.notebooks.tables.DataId

interface DSTableViewer : Disposable {
  val dataId: DataId
  val currentExpression: String
  val nColumns: Int
  val nRows: Int
  val indexColumnWidth: Int
  val dataFrameInfo: DSDataFrameInfo
  val panelInfo: DSPanelInfo
  val loadFullTable: Boolean

  @NlsContexts.ColumnName
  fun getColumnName(index: Int): String
  fun getColumnDataType(index: Int): String?
  fun isColumnSortable(index: Int): Boolean
  fun isRowNames(index: Int): Boolean
  fun getValueAt(row: Int, col: Int): Any?
  fun ensureLoaded(row: Int, col: Int, onLoadCallback: (() -> Unit)? = null): Boolean
  /**
   * The result is itself a DSTableViewer, so sorted data is read through this same interface.
   */
  fun sortBy(sortKeys: List<RowSorter.SortKey>): DSTableViewer
  val hierarchyRoot: ColumnTreeNode?
  fun loadInChunks(indicator: ProgressIndicator?, offset: Int, count: Int, onLoaded: (DSTableData?, Boolean) -> Unit)
  val dimensionText: String?
  val tableType: DSTableDataType?
  val documentationUrl: String?

  override fun dispose() = Unit
  fun registerDisposable(parent: Disposable) = Unit
}
