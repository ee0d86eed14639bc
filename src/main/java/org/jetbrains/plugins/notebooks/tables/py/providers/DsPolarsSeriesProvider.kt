/*
 * Project-level service for polars Series values, built on the base provider's parsing. Sorting
 * becomes a polars sort call on the variable. Frame info parsing throws instead of returning null,
 * then sets the dimension text to the row count by one column.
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
class DsPolarsSeriesProvider(val project: Project) : DsPolarsBaseProvider() {

  override val type: DSTableDataType = DSTableDataType.POLARS_SERIES

  /**
   * Needs exactly one sort key and ignores its column. Only DESCENDING maps to True, so for a
   * variable s both ASCENDING and UNSORTED give "s.sort(descending=False)".
   */
  override fun getSortingCommand(
    tableVariable: String,
    sortKeys: List<RowSorter.SortKey>,
    columns: List<String>,
    indexColumnWidth: Int,
  ): String {
    require(sortKeys.size == 1) { "getSortingCommand for Polars Series got sortKeys with size greater than 1" }
    val sortOrder = if (sortKeys[0].sortOrder == SortOrder.DESCENDING) "True" else "False"
    return "$tableVariable.sort(descending=$sortOrder)"
  }

  /**
   * When extractFrameInfo returns null, the source text is attached to the exception.
   */
  override fun parseTextToFrameInfo(text: String): DSDataFrameInfo {
    val info = extractFrameInfo(text) ?: throw RuntimeExceptionWithAttachments(
      "Can't extract table info from the data", text
    )
    info.setPolarsSeriesDimensions()
    return info
  }

  /**
   * rows here is the rendered body-row count set by extractFrameInfo, and the column count is
   * fixed at 1.
   */
  private fun DSDataFrameInfo.setPolarsSeriesDimensions() {
    dim = DSTableBundle.message("ds.table.dimensions.info", rows, 1)
  }
}
