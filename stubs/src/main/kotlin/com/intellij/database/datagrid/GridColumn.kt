// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

import com.intellij.database.datagrid.mutating.ColumnDescriptor

/** A column of a query's result. */
interface GridColumn {
  val name: String
  val type: Int get() = java.sql.Types.OTHER
  val typeName: String? get() = null
  val columnNumber: Int get() = 0
  val attributes: Set<ColumnDescriptor.Attribute> get() = emptySet()
}
