// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

/** A grid model over lists of columns and rows. */
abstract class GridListModelBase<R, C> : GridModel<R, C> {
  private val columns = ArrayList<C>()
  private val rows = ArrayList<R>()
  private val listeners = ArrayList<(Boolean) -> Unit>()

  /** Told of each change: true when the columns changed, false when only the rows did. */
  fun addListener(listener: (columnsChanged: Boolean) -> Unit) {
    listeners.add(listener)
  }

  override fun getColumns(): List<C> = columns
  override fun getRows(): List<R> = rows

  fun setColumns(columns: List<C>) {
    this.columns.clear()
    this.columns.addAll(columns)
    rows.clear()
    listeners.forEach { it(true) }
  }

  fun clearRows() {
    rows.clear()
    listeners.forEach { it(false) }
  }

  fun addRows(rows: List<R>) {
    this.rows.addAll(rows)
    listeners.forEach { it(false) }
  }

  /** The grid as the user sees it: the column names, then a line a row. */
  override fun toString() = (listOf(columns.joinToString(" | ") { (it as? GridColumn)?.name ?: it.toString() }) + rows.map { it.toString() })
    .joinToString("\n", prefix = "\n")
}
