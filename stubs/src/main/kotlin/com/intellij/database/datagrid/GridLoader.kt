// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

/** Loads the pages of a result into the grid. */
interface GridLoader {
  fun loadFirstPage(source: GridRequestSource)
  fun loadNextPage(source: GridRequestSource)
  fun loadPreviousPage(source: GridRequestSource)
  fun loadLastPage(source: GridRequestSource)
  fun reloadCurrentPage(source: GridRequestSource)
  /** Loads the page from row [offset] (from 0); a negative offset is the last page. */
  fun load(source: GridRequestSource, offset: Int)
}
