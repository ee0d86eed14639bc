/*
 * Holds metadata about a table: row count, index column width, column names with types that may be
 * null, and an optional column hierarchy and data description. The var fields are filled in by
 * providers after parsing, as DSPyDevdTableDataProvider.getTableInfo does with tableType and
 * documentationUrl.
 */
package org.jetbrains.plugins.notebooks.tables.api

import org.jetbrains.plugins.notebooks.tables.ColumnTreeNode

data class DSDataFrameInfo(
  val rows: Int,
  val indexColumnWidth: Int,
  val columnNames: List<String>,
  val columnTypes: List<String?>,
  var dim: String? = null,
  var tableType: DSTableDataType? = null,
  var documentationUrl: String? = null,
  val hierarchyRoot: ColumnTreeNode? = null,
  val dataDescription: DSDataDescription? = null
)
