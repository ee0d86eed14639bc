/*
 * Provides the table data provider for numpy arrays as a per-project service. It works only
 * against a live pydevd session: text parsing throws and static fallback is off. Its one real job
 * is building the Python-literal sort request.
 */
package org.jetbrains.plugins.notebooks.tables.py.providers

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

import javax.swing.RowSorter
import javax.swing.SortOrder

import org.jetbrains.plugins.notebooks.tables.DSTableData
import org.jetbrains.plugins.notebooks.tables.DataId
import org.jetbrains.plugins.notebooks.tables.api.DSDataFrameInfo
import org.jetbrains.plugins.notebooks.tables.api.DSPyDevdTableDataProvider
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataType

@Service(Service.Level.PROJECT)
internal class DsNumpyArrayProvider(val project: Project) : DSPyDevdTableDataProvider {
  override val type = DSTableDataType.NUMPY_ARRAY

  /**
   * Same value shape as the pandas providers, which use "pandas".
   */
  override val pydevdId = "numpy"

  override fun parseTextToFrameInfo(text: String): DSDataFrameInfo {
    TODO("Showing numpy arrays as tables isn't supported for non-executed cells")
  }

  override fun parseTextToTableData(id: DataId, table: String): DSTableData {
    TODO("Showing numpy arrays as tables isn't supported for non-executed cells")
  }

  /**
   * False, in line with both text-parsing members throwing.
   */
  override val isFallbackToStaticTableSupported = false

  override fun getSortingCommand(tableVariable: String, sortKeys: List<RowSorter.SortKey>, columns: List<String>, indexColumnWidth: Int): String {
    // Only column indices are sent, so columns and indexColumnWidth are ignored here.
    val textColumns = sortKeys.map { "${it.column}" }
    // Any order other than ASCENDING, including UNSORTED, is sent as False.
    val order = sortKeys.map { if (it.sortOrder == SortOrder.ASCENDING) "True" else "False" }
    // For keys (2, ASCENDING) and (0, DESCENDING) on variable arr, this gives {'data': arr,
    // 'sort_keys': ([2, 0], [True, False])}, using Kotlin's list toString.
    return "{'data': $tableVariable, 'sort_keys': (${textColumns}, ${order})}"
  }
}
