package org.jetbrains.plugins.notebooks.tables.panel

import com.intellij.database.datagrid.GridColumn
import org.jetbrains.plugins.notebooks.tables.DSGridColumn

/**
 * Filter that accepts only [DSGridColumn]s which are not index columns.
 */
internal object DSGridHelperCreateColumnLayoutClosure : (@JvmSuppressWildcards GridColumn) -> Boolean {
  /**
   * Columns of other GridColumn types are always rejected, whatever their index flag.
   */
  override fun invoke(column: GridColumn): Boolean =
    column is DSGridColumn && !column.isIndexColumn
}
