package org.jetbrains.plugins.notebooks.tables.api

import javax.swing.RowSorter
import org.jetbrains.plugins.notebooks.tables.DSTableData
import org.jetbrains.plugins.notebooks.tables.DataId

/**
 * Interface that provides methods to parse and collect data for DS tables
 */
interface DSTableDataProvider {
  /**
   * Type of the table data handled by this provider
   */
  val type: DSTableDataType

  /**
   * Parses text already at hand; no executor is taken, so no command runs.
   */
  fun parseTextToFrameInfo(text: String): DSDataFrameInfo

  fun parseTextToTableData(id: DataId, table: String): DSTableData

  /**
   * Get table information: total rows, columns, types
   * Implementation details differ depending on the table
   * @param textTableOutput text representation of the table
   * @return table information as DSDataFrameInfo object
   */
  fun getTableInfo(commandExecutor: DSTableCommandExecutor, tableVariable: String, textTableOutput: String): DSDataFrameInfo

  /**
   * start and end bound the requested row slice and are passed on to the slice command.
   */
  fun dataFrameGetData(commandExecutor: DSTableCommandExecutor, dataId: DataId, tableVariable: String, start: Int, end: Int): DSTableData

  /**
   * Only builds command text; without an executor it cannot run it.
   */
  fun getSortingCommand(tableVariable: String, sortKeys: List<RowSorter.SortKey>, columns: List<String>, indexColumnWidth: Int): String

  /**
   * Whether the provider supports falling back to a static table.
   */
  val isFallbackToStaticTableSupported: Boolean
}
