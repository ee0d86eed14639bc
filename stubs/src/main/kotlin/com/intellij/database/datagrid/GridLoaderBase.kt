// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

import com.intellij.database.run.ui.grid.GridModelUpdater

/** Pages through a result: a subclass loads the rows of a page and hands them on here. */
abstract class GridLoaderBase(protected val hookUp: GridDataHookUpBase<GridRow, GridColumn>,
                              protected val pageModel: MultiPageModel<GridRow, GridColumn>,
                              protected val modelUpdater: GridModelUpdater) : GridLoader {
  override fun loadFirstPage(source: GridRequestSource) = load(source, 0)

  override fun loadNextPage(source: GridRequestSource) = load(source, pageModel.pageEnd)

  override fun loadPreviousPage(source: GridRequestSource) =
    load(source, maxOf(0, pageModel.pageStart - 1 - maxOf(pageModel.pageSize, 0)))

  override fun loadLastPage(source: GridRequestSource) = load(source, -1)

  override fun reloadCurrentPage(source: GridRequestSource) = load(source, pageModel.pageStart - 1)

  private val unlimited: Boolean get() = pageModel.pageSize <= 0

  /** The first row of the page that [offset] asks for: the last page's for a negative one. */
  protected fun getPositiveOffset(offset: Int): Long =
    if (offset >= 0) offset.toLong()
    else if (unlimited) 0 else maxOf(0, (pageModel.totalRowCount - 1) / pageModel.pageSize * pageModel.pageSize)

  /** How many rows the page from [offset] holds. */
  protected fun getCount(offset: Int): Long =
    if (unlimited) maxOf(0, pageModel.totalRowCount - offset) else minOf(pageModel.pageSize.toLong(), maxOf(0, pageModel.totalRowCount - offset))

  /** A new page starts: the old rows go. */
  protected fun loadingStarted(offset: Int) {
    val start = getPositiveOffset(offset).toInt()
    modelUpdater.removeRows(0)
    pageModel.pageStart = start + 1
    pageModel.pageEnd = start
  }

  /** Adds [rows] after the [rowsLoaded] rows of the page; returns how many were added. */
  protected fun addRows(rows: List<GridRow>, rowsLoaded: Int): Int {
    modelUpdater.setRows(rowsLoaded, rows)
    pageModel.pageEnd += rows.size
    return rows.size
  }

  protected fun afterLastRowAdded(rowsLoaded: Int, source: GridRequestSource) {
    pageModel.pageEnd = pageModel.pageStart - 1 + rowsLoaded
  }
}
