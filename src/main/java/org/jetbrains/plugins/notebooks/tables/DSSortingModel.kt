/*
 * Sorting model for DS tables that shows no applied-sorting text and allows additive sorting.
 * Sorting is enabled only under the conditions checked below.
 */
package org.jetbrains.plugins.notebooks.tables

import com.intellij.database.datagrid.AbstractGridSortingModel
import com.intellij.database.datagrid.GridColumn
import com.intellij.database.datagrid.GridModel
import com.intellij.database.datagrid.GridModelWithNestedTables
import com.intellij.database.datagrid.GridRow
import org.jetbrains.plugins.notebooks.tables.api.DSTableViewer

class DSSortingModel(
  private val gridModel: GridModel<GridRow, GridColumn>? = null,
  private val getViewer: () -> DSTableViewer?
) : AbstractGridSortingModel<GridRow, GridColumn>({ null }) {

  override fun getAppliedSortingText(): String = ""
  override fun supportsAdditiveSorting(): Boolean = true
  // The elvis operators bind tighter than &&. A missing viewer disables sorting, while a null grid
  // model, or one without nested tables, counts as top-level.
  override fun isSortingEnabled(): Boolean =
    getViewer()?.loadFullTable ?: false &&
    (gridModel as? GridModelWithNestedTables)?.isTopLevelGrid ?: true
}
