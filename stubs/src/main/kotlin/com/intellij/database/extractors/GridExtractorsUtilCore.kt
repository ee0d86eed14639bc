// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.extractors

import com.intellij.database.datagrid.GridColumn
import com.intellij.database.datagrid.GridRow
import com.intellij.database.util.CharOut

/** Writes result rows through an extractor. */
object GridExtractorsUtilCore {
  /** The header and [rows] of [columns] (all of them when [selectedColumns] is empty). */
  @JvmStatic
  fun extract(out: CharOut, columns: List<GridColumn>, extractor: DataExtractor.Text, rows: List<GridRow>, selectedColumns: IntArray) {
    val indices = if (selectedColumns.isEmpty()) columns.indices.toList() else selectedColumns.toList()
    out.append(extractor.header(indices.map { columns[it].name }))
    rows.forEach { row -> out.append(extractor.row(indices.map { row.getValue(it) })) }
  }
}
