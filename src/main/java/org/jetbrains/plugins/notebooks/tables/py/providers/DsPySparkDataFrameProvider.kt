/*
 * Parses the plain-text table that PySpark prints for a DataFrame into table metadata and column
 * data. Both parse paths split the text into non-blank lines, take the '+' positions of the top
 * border as column boundaries, and read column names from the second line. Frame info counts data
 * rows by subtracting the border, header and optional trailing lines from the line count, while
 * table data slices out those same data lines and appends each cell to its column's list.
 */
package org.jetbrains.plugins.notebooks.tables.py.providers

import com.intellij.openapi.components.Service
import org.jetbrains.annotations.NonNls
import org.jetbrains.plugins.notebooks.tables.DSTableBundle
import org.jetbrains.plugins.notebooks.tables.DSTableData
import org.jetbrains.plugins.notebooks.tables.DSTableDataException
import org.jetbrains.plugins.notebooks.tables.DataId
import org.jetbrains.plugins.notebooks.tables.api.DSDataFrameInfo
import org.jetbrains.plugins.notebooks.tables.api.DSTableCommandExecutor
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataProvider
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataType
import javax.swing.RowSorter

/**
 * Supports pyspark DataFrames visualisation, parsing their text output
 */
@Service(Service.Level.PROJECT)
class DsPySparkDataFrameProvider : DSTableDataProvider {

  override val type = DSTableDataType.PYSPARK_TABLE

  /**
   * A last line starting with this text is not part of the table, so both parse paths skip one
   * extra trailing line when it is present.
   */
  @NonNls
  private val pysparkShowStringSuffix = "only showing top"

  private fun tableHasSuffix(lastRow: String) =
    lastRow.startsWith(pysparkShowStringSuffix)

  /**
   * Trimming and dropping blank lines keeps the top border at index 0 and the header at index 1,
   * which the callers rely on.
   */
  private fun splitTextToRawRows(text: String): List<String> =
    text.trim().split("\n")
      .filter { it.isNotBlank() }

  /**
   * Example: the border "+---+----+" gives [0, 4, 9], one more position than there are columns.
   */
  private fun getDelimiterCoordinates(firstRawRow: String) =
    firstRawRow.mapIndexedNotNull { index, c ->
      if (c == '+') index else null
    }

  private fun getColumnNames(text: String, delimiterCoordinates: List<Int>): List<String> =
    extractRowValues(delimiterCoordinates, text)

  /**
   * Each adjacent pair of positions bounds one cell, and only the text strictly between the two
   * '+' positions is kept. Example: "| id|name|" with [0, 4, 9] gives "id" and "name".
   */
  private fun extractRowValues(startIndices: List<Int>, row: String): List<String> =
    startIndices.zipWithNext { startIndex, endIndex ->
      row.substring(startIndex + 1, endIndex).trim()
    }

  /**
   * @param text - table presented in string
   * @return DataFrame table metadata
   */
  override fun parseTextToFrameInfo(text: String): DSDataFrameInfo {
    val dataFrameInfo = parsePysparkTableToFrameInfo(text)
    dataFrameInfo.tableType = type
    dataFrameInfo.documentationUrl = type.documentationUrl
    return dataFrameInfo
  }


  /**
   * @param text - table presented in string
   * @return [org.jetbrains.plugins.notebooks.tables.api.DSDataFrameInfo] table metadata
   */
  private fun parsePysparkTableToFrameInfo(text: String): DSDataFrameInfo {
    // PySpark output has no index column, so every header name counts as a data column.
    val indexColumnWidth = 0
    val rawRows = splitTextToRawRows(text)
    // Example: top border, header, separator, two data lines and bottom border make 6 lines, so 6
    // - 4 = 2 rows. Adding the trailing line gives 7 - 5 = 2.
    val rowsNumber = if (tableHasSuffix(rawRows.last())) {
      rawRows.size - 5
    }
    else {
      rawRows.size - 4
    }
    val columnNames: List<String> = getColumnNames(rawRows[1], getDelimiterCoordinates(rawRows.first()))
    val dimensions = DSTableBundle.message("ds.table.dimensions.info", rowsNumber, columnNames.size - indexColumnWidth)
    // One null per column because the text carries no column types.
    return DSDataFrameInfo(rowsNumber, indexColumnWidth, columnNames, List(columnNames.size) { null }, dimensions)
  }

  /**
   * @param id - data id for table info container
   * @param table - table presented in string
   * @return [DSTableData] filled table data
   */
  override fun parseTextToTableData(id: DataId, table: String): DSTableData {
    val rawRows = splitTextToRawRows(table)
    val delimiterCoordinates = getDelimiterCoordinates(rawRows.first())
    val columnNames: List<String> = getColumnNames(rawRows[1], delimiterCoordinates)

    // Column lists follow header order, so cell i of each row goes to list i.
    val columns: List<MutableList<Any>> = List(columnNames.size) { mutableListOf() }
    val bottomRowsNumber = if (tableHasSuffix(rawRows.last())) {
      2
    }
    else {
      1
    }

    // Dropping 3 lines skips top border, header and separator. The lines dropped from the end are
    // the bottom border plus the trailing line when present.
    rawRows.drop(3).dropLast(bottomRowsNumber).forEach { row ->
      val rowValues = extractRowValues(startIndices = delimiterCoordinates, row = row)
      rowValues.forEachIndexed { index, value ->
        columns[index].add(value)
      }
    }
    return DSTableData(id, columns)
  }

  override val isFallbackToStaticTableSupported = true

  @Throws(DSTableDataException::class)
  override fun getTableInfo(commandExecutor: DSTableCommandExecutor, tableVariable: String, textTableOutput: String): DSDataFrameInfo {
    TODO()
  }

  override fun dataFrameGetData(
    commandExecutor: DSTableCommandExecutor,
    dataId: DataId,
    tableVariable: String,
    start: Int,
    end: Int,
  ): DSTableData {
    TODO()
  }

  override fun getSortingCommand(
    tableVariable: String,
    sortKeys: List<RowSorter.SortKey>,
    columns: List<String>,
    indexColumnWidth: Int,
  ): String {
    TODO()
  }
}
