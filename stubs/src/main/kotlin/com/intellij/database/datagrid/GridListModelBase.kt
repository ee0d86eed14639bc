// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

/** A grid model over lists of columns and rows. */
abstract class GridListModelBase<R, C> : GridModel<R, C> {
  private val columns = ArrayList<C>()
  private val rows = ArrayList<R>()

  override fun getColumns(): List<C> = columns
  override fun getRows(): List<R> = rows

  fun setColumns(columns: List<C>) {
    this.columns.clear()
    this.columns.addAll(columns)
    rows.clear()
  }

  fun clearRows() = rows.clear()

  fun addRows(rows: List<R>) {
    this.rows.addAll(rows)
  }

  /** The grid as the user sees it: the column names, then a line a row. */
  override fun toString() = (listOf(columns.joinToString(" | ") { (it as? GridColumn)?.name ?: it.toString() }) + rows.map { it.toString() })
    .joinToString("\n", prefix = "\n")
}
