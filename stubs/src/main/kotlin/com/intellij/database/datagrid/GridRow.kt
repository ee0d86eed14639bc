// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

/** A row of a query's result: a value for each column. */
open class GridRow(val values: List<Any?>)
