/*
 * A project-level service for Polars data frames that turns the table text from the debugger into
 * frame info and builds Python expressions to sort a frame. Parsing is done by the base provider;
 * this class only adds a dimensions label to the result and formats sort keys for Polars.
 */
package org.jetbrains.plugins.notebooks.tables.py.providers

import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.RuntimeExceptionWithAttachments
import com.intellij.openapi.project.Project

import javax.swing.RowSorter
import javax.swing.SortOrder

import org.jetbrains.plugins.notebooks.tables.DSTableBundle
import org.jetbrains.plugins.notebooks.tables.api.DSDataFrameInfo
import org.jetbrains.plugins.notebooks.tables.api.DSTableDataType

@Service(Service.Level.PROJECT)
class DSPolarsDataFrameProvider(val project: Project) : DsPolarsBaseProvider() {
  override val type: DSTableDataType = DSTableDataType.POLARS_DATA_FRAME
  override fun parseTextToFrameInfo(text: String): DSDataFrameInfo {
    // The base extraction returns null when the text can't be parsed, and the raw text is then
    // attached to the exception. On success, apply fills in the dimensions label before the same
    // object is returned.
    return extractFrameInfo(text)?.apply { setPolarsDataFrameDimensions(this)}
           ?: throw RuntimeExceptionWithAttachments("Can't extract table info from the data", text)
  }

  override fun getSortingCommand(tableVariable: String, sortKeys: List<RowSorter.SortKey>, columns: List<String>, indexColumnWidth: Int): String {
    val sortBy = sortKeys.joinToString(",") { "'" + columns[it.column] + "'" }
    val sortOrder = sortKeys.joinToString(",") { if (it.sortOrder == SortOrder.DESCENDING) "True" else "False" }
    // For example, columns ["a","b","c"] with key 0 ascending and key 2 descending give
    // df.sort(['a','c'], descending=[False,True]). The two lists stay paired by position.
    return "$tableVariable.sort([$sortBy], descending=[$sortOrder])"
  }

  private fun setPolarsDataFrameDimensions(dataFrameInfo: DSDataFrameInfo) {
    // The label comes from a bundle message that takes the row count and the number of column
    // names.
    dataFrameInfo.dim = DSTableBundle.message("ds.table.dimensions.info", dataFrameInfo.rows, dataFrameInfo.columnNames.size)
  }
}
