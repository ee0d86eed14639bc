// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

/** Pages a nested table's rows; the top-level table pages through [delegate]. */
class NestedTableGridPagingModel<R, C>(private val model: GridModel<R, C>, private val delegate: GridPagingModel<R, C>) :
  GridPagingModel<R, C> by delegate
