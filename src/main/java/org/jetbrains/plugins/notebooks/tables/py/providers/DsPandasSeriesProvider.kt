/*
 * Provides the pandas Series table provider as a per-project service. It relies on the
 * describe-capable base class for table info and then replaces the dimension text with one derived
 * from the printed series. Text parsing throws, so static fallback is off. Sorting and describe
 * parsing go to the same helpers that the DataFrame provider uses.
 */
package org.jetbrains.plugins.notebooks.tables.py.providers

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

import javax.swing.RowSorter

import org.jetbrains.plugins.notebooks.tables.DSTableData
import org.jetbrains.plugins.notebooks.tables.DataId
import org.jetbrains.plugins.notebooks.tables.api.ColumnDescriptionStatistics
import org.jetbrains.plugins.notebooks.tables.api.DSDataFrameInfo
import org.jetbrains.plugins.notebooks.tables.api.DSTableCommandExecutor
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataType
import org.jetbrains.plugins.notebooks.tables.py.getSortCommand

@Service(Service.Level.PROJECT)
internal class DsPandasSeriesProvider(val project: Project) : DSPyDevdTableDataProviderWithDescribe() {
  override val type = DSTableDataType.PANDAS_SERIES

  override val pydevdId = "pandas"

  /**
   * Throws rather than returning, so callers must not reach this while
   * isFallbackToStaticTableSupported is false.
   */
  override fun parseTextToFrameInfo(text: String): DSDataFrameInfo {
    throw NotImplementedError("Showing Series as tables isn't supported for non-executed cells")
  }

  override fun parseTextToTableData(id: DataId, table: String): DSTableData {
    throw NotImplementedError("Showing Series as tables isn't supported for non-executed cells")
  }

  override val isFallbackToStaticTableSupported: Boolean = false

  /**
   * Passes cols = null because a Series has no column list, which is unlike the DataFrame
   * provider.
   */
  override fun getSortingCommand(tableVariable: String, sortKeys: List<RowSorter.SortKey>, columns: List<String>, indexColumnWidth: Int) =
    getSortCommand(tableVariable, sortKeys, cols = null, indexColumnWidth)

  /**
   * After the base info is built, setSeriesDimensions rewrites dim. The footer "Name: x, Length:
   * 123, dtype: int64" becomes "Length: 123, dtype: int64". If the last non-blank line doesn't
   * start with "Length:", dim becomes a bundle message built from rows.
   */
  override fun getTableInfo(commandExecutor: DSTableCommandExecutor, tableVariable: String, textTableOutput: String): DSDataFrameInfo =
    super.getTableInfo(commandExecutor, tableVariable, textTableOutput).apply {
      setSeriesDimensions(textTableOutput, this)
    }

  /**
   * Returns the same parsed statistics as the DataFrame provider; null is passed through.
   */
  override fun parseDescribeCommandResult(dataFrameRowsCount: Int, describeCommandResult: String): List<ColumnDescriptionStatistics>? =
    PandasDescribeParsing.parseDescribeCommandResult(dataFrameRowsCount, describeCommandResult)
}
