// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

/** Pages through the rows of [model]. */
class MultiPageModel<R, C>(private val model: GridModel<R, C>, private val listener: Any?) : GridPagingModel<R, C> {
  override var pageSize: Int = 10
  override var pageStart: Int = 1
  override var pageEnd: Int = 0
  override var totalRowCount: Long = 0
    private set

  /**
   * The stub ignores precise, while the IDE's model also keeps whether the count is exact.
   */
  override fun setTotalRowCount(count: Long, precise: Boolean) {
    totalRowCount = count
  }

  override fun toString() = "rows $pageStart-$pageEnd of $totalRowCount"
}
