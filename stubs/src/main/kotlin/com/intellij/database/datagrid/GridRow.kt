// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

/** A row of a query's result: a value for each column. */
interface GridRow {
  fun getValue(columnNum: Int): Any?
  fun getSize(): Int
  fun getRowNum(): Int
}
