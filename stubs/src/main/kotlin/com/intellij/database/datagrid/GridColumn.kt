// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

/** A column of a query's result. */
open class GridColumn(val name: String)
