// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

/** Keeps the chosen ordering; [apply] makes it the applied one. */
abstract class AbstractGridSortingModel<R, C>(private val grid: () -> CoreGrid<R, C>?) : GridSortingModel<R, C> {
  private var ordering: List<RowSortOrder<ModelIndex<C>>> = emptyList()
  private var appliedOrdering: List<RowSortOrder<ModelIndex<C>>> = emptyList()

  override fun getOrdering() = ordering

  override fun setOrdering(ordering: List<RowSortOrder<ModelIndex<C>>>) {
    this.ordering = ordering.toList()
  }

  override fun getAppliedOrdering() = appliedOrdering

  override fun apply() {
    appliedOrdering = ordering
  }
}
