/*
 * Carries one table column's metadata as a database grid column; index columns report the
 * HIGHLIGHTED_COLUMN attribute set and all others report none.
 */
package org.jetbrains.plugins.notebooks.tables

import com.intellij.database.datagrid.GridColumn
import com.intellij.database.datagrid.mutating.ColumnDescriptor
import org.jetbrains.plugins.notebooks.tables.api.DSDataDescription

class DSGridColumn(override val name: String,
                   override val type: Int,
                   override val typeName: String?,
                   val showTypeName: Boolean,
                   override val columnNumber: Int,
                   val isIndexColumn : Boolean,
                   val dataDescription: DSDataDescription?) : GridColumn {

  /**
   * Computed from isIndexColumn on every read rather than stored, so the attribute set always
   * matches the flag given at construction.
   */
  override val attributes: Set<ColumnDescriptor.Attribute>
    get() = if (isIndexColumn) HIGHLIGHTED_COLUMN else emptySet()
}
