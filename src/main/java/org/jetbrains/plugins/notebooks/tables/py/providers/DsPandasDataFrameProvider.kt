/*
 * Provides the pandas DataFrame table provider as a per-project service. It parses the HTML table
 * text into frame info and cell data, and it hands sorting to the shared getSortCommand helper and
 * describe output to PandasDescribeParsing. Unlike the Series provider, it supports static
 * fallback, because it can parse HTML text directly.
 */
package org.jetbrains.plugins.notebooks.tables.py.providers

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

import javax.swing.RowSorter

import org.jetbrains.plugins.notebooks.tables.DSTableData
import org.jetbrains.plugins.notebooks.tables.DataId
import org.jetbrains.plugins.notebooks.tables.api.ColumnDescriptionStatistics
import org.jetbrains.plugins.notebooks.tables.api.DSDataFrameInfo
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataType
import org.jetbrains.plugins.notebooks.tables.py.getSortCommand
import org.jetbrains.plugins.notebooks.tables.py.parseTableHtmlToData
import org.jetbrains.plugins.notebooks.tables.py.parseTableHtmlToFrameInfo

@Service(Service.Level.PROJECT)
internal class DsPandasDataFrameProvider(val project: Project) : DSPyDevdTableDataProviderWithDescribe() {
  override val type = DSTableDataType.PANDAS_DATA_FRAME

  /**
   * Shared with the Series provider; the type property is what tells the two apart.
   */
  override val pydevdId = "pandas"

  /**
   * Parses the HTML first, then overwrites the table type and documentation link with this
   * provider's own.
   */
  override fun parseTextToFrameInfo(text: String): DSDataFrameInfo =
    parseTableHtmlToFrameInfo(text).apply {
      tableType = type
      documentationUrl = type.documentationUrl
    }

  override fun parseTextToTableData(id: DataId, table: String): DSTableData =
    parseTableHtmlToData(id, table)

  /**
   * True because parseTextToFrameInfo and parseTextToTableData both work on text alone.
   */
  override val isFallbackToStaticTableSupported = true

  /**
   * The column names and index width are passed through unchanged.
   */
  override fun getSortingCommand(tableVariable: String, sortKeys: List<RowSorter.SortKey>, columns: List<String>, indexColumnWidth: Int) =
    getSortCommand(tableVariable, sortKeys, columns, indexColumnWidth)

  /**
   * Same parser as the Series provider; a null result is passed back as is.
   */
  override fun parseDescribeCommandResult(dataFrameRowsCount: Int, describeCommandResult: String): List<ColumnDescriptionStatistics>? =
    PandasDescribeParsing.parseDescribeCommandResult(dataFrameRowsCount, describeCommandResult)
}
