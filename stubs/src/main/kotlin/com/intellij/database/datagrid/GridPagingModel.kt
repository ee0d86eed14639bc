// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

/** The page of the result that a grid shows: rows [pageStart]..[pageEnd] (from 1) of [totalRowCount]. */
interface GridPagingModel<R, C> {
  var pageSize: Int
  var pageStart: Int
  var pageEnd: Int
  val totalRowCount: Long
  fun setTotalRowCount(count: Long, precise: Boolean)
  fun isFirstPage(): Boolean = pageStart <= 1
  fun isLastPage(): Boolean = pageEnd >= totalRowCount

  companion object {
    const val UNLIMITED_PAGE_SIZE = -1
  }
}
