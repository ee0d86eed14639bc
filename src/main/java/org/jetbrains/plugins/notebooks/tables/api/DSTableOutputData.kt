/*
 * Bundles a table's text, data type, editor tab name and optional variable name.
 */
package org.jetbrains.plugins.notebooks.tables.api

data class DSTableOutputData(
  val varName: String?,
  val editorTabName: String,
  val tableText: DSTableText,
  val dataType: DSTableDataType,
)
