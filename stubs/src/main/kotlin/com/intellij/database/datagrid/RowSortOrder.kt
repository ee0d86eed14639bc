// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

/** A column and the direction in which the rows are sorted by it. */
data class RowSortOrder<T>(val column: T, val order: Type) {
  enum class Type { ASC, DESC, UNSORTED }

  companion object {
    @JvmStatic
    fun <T> asc(column: T) = RowSortOrder(column, Type.ASC)

    @JvmStatic
    fun <T> desc(column: T) = RowSortOrder(column, Type.DESC)
  }
}
