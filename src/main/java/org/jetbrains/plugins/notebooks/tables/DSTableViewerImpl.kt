/*
 * Rows live in a map keyed by absolute row index, filled by loadInChunks and read by getValueAt;
 * ensureLoaded starts a background load of the chunk holding a row that is not there yet. sortBy
 * hands out a new viewer with its own id and an empty row map, reading the same table through a
 * sorting expression.
 */
package org.jetbrains.plugins.notebooks.tables

import com.intellij.internal.statistic.utils.getPluginInfo
import com.intellij.util.concurrency.AppExecutorUtil
import com.intellij.openapi.progress.ProgressIndicator
import java.util.concurrent.ConcurrentHashMap
import javax.swing.RowSorter
import org.jetbrains.plugins.notebooks.tables.api.DSDataFrameInfo
import org.jetbrains.plugins.notebooks.tables.api.DSPanelInfo
import org.jetbrains.plugins.notebooks.tables.api.DSTableCommandExecutor
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataProvider
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataType
import org.jetbrains.plugins.notebooks.tables.api.DSTableViewer
import org.jetbrains.plugins.notebooks.tables.fus.DSTableDataProviderLogger

/**
 * The rows of one table, as the grid reads them: from the kernel through [tableDataProvider] and
 * [tableCommandExecutor] for the expression [currentExpression], in chunks of [CHUNK_SIZE] rows,
 * or from [staticData] (a static output parsed once) when there is no kernel to ask.
 */
class DSTableViewerImpl(
  override val dataId: DataId,
  private val tableVariable: String,
  override val currentExpression: String,
  val tableCommandExecutor: DSTableCommandExecutor?,
  val tableDataProvider: DSTableDataProvider,
  override val dataFrameInfo: DSDataFrameInfo,
  override val panelInfo: DSPanelInfo,
  override val loadFullTable: Boolean,
  private val staticData: DSTableData? = null,
) : DSTableViewer {
  /**
   * Each entry is one row, its values in column order, transposed from the column lists of a
   * chunk; the row count of a chunk comes from its first column.
   */
  private val rows = ConcurrentHashMap<Int, List<Any?>>()

  override val nColumns: Int get() = dataFrameInfo.columnNames.size
  override val nRows: Int get() = dataFrameInfo.rows
  override val indexColumnWidth: Int get() = dataFrameInfo.indexColumnWidth
  override val hierarchyRoot: ColumnTreeNode? get() = dataFrameInfo.hierarchyRoot
  override val dimensionText: String? get() = dataFrameInfo.dim
  override val tableType: DSTableDataType? get() = dataFrameInfo.tableType ?: tableDataProvider.type
  override val documentationUrl: String? get() = dataFrameInfo.documentationUrl

  /**
   * A viewer over static data never counts as live, so its columns are never sortable.
   */
  private val isLive: Boolean get() = staticData == null && tableCommandExecutor?.isExecutionAvailable() == true

  override fun getColumnName(index: Int): String = dataFrameInfo.columnNames[index]

  override fun getColumnDataType(index: Int): String? = dataFrameInfo.columnTypes.getOrNull(index)

  override fun isColumnSortable(index: Int): Boolean = isLive

  /**
   * With an index width of 2, columns 0 and 1 hold row names.
   */
  override fun isRowNames(index: Int): Boolean = index < indexColumnWidth

  override fun getValueAt(row: Int, col: Int): Any? = rows[row]?.getOrNull(col)

  override fun ensureLoaded(row: Int, col: Int, onLoadCallback: (() -> Unit)?): Boolean {
    // Returns true only when the row is cached; otherwise it schedules a load and returns false,
    // and onLoadCallback then runs on the pool thread.
    if (rows.containsKey(row)) return true
    AppExecutorUtil.getAppExecutorService().execute {
      // Aligns to the chunk start: row 257 gives 200, so rows 200 to 299 are loaded, capped at
      // nRows.
      val start = row / CHUNK_SIZE * CHUNK_SIZE
      loadInChunks(null, start, CHUNK_SIZE) { _, _ -> }
      onLoadCallback?.invoke()
    }
    return false
  }

  /** A viewer of the same table under the provider's sorting command; no keys give the table as it is. */
  override fun sortBy(sortKeys: List<RowSorter.SortKey>): DSTableViewer {
    val expression = if (sortKeys.isEmpty()) tableVariable
    else tableDataProvider.getSortingCommand(tableVariable, sortKeys, dataFrameInfo.columnNames, indexColumnWidth)
    DSTableDataProviderLogger.tableDataSorted(tableDataProvider.type, getPluginInfo(javaClass), tableCommandExecutor?.getDataAccessorClass())
    // The copy gets a new id and an empty row cache, so its rows are fetched again for the new
    // expression.
    return DSTableViewerImpl(DataId(), tableVariable, expression, tableCommandExecutor, tableDataProvider, dataFrameInfo, panelInfo, loadFullTable, staticData)
  }

  /**
   * Hands [onLoaded] the rows from [offset] on, at most [count], chunk by chunk, the last chunk
   * flagged; then null, which marks the end.
   */
  override fun loadInChunks(indicator: ProgressIndicator?, offset: Int, count: Int, onLoaded: (DSTableData?, Boolean) -> Unit) {
    // For offset 0, count 250 and 300 rows, end is 250 and the chunks are 0 to 100, 100 to 200 and
    // 200 to 250, the last one flagged.
    val end = minOf(offset + count, nRows)
    var start = offset
    while (start < end) {
      val chunkEnd = minOf(start + CHUNK_SIZE, end)
      val chunk = if (staticData != null) DSTableData(dataId, staticData.cols?.map { it.subList(start, chunkEnd) })
      else tableDataProvider.dataFrameGetData(tableCommandExecutor!!, dataId, currentExpression, start, chunkEnd)
      // A chunk without columns stops the loop; the closing null is still sent.
      val cols = chunk.cols ?: break
      for (i in 0 until (cols.firstOrNull()?.size ?: 0)) rows[start + i] = cols.map { it.getOrNull(i) }
      // After the second chunk of that example, the fraction is 200 / 250 = 0.8.
      indicator?.fraction = (chunkEnd - offset).toDouble() / (end - offset)
      onLoaded(chunk, chunkEnd == end)
      start = chunkEnd
    }
    // Sent even when offset is at or past end and no chunk was loaded.
    onLoaded(null, true)
  }

  override fun dispose() {
    rows.clear()
  }

  companion object {
    const val CHUNK_SIZE = 100
  }
}
