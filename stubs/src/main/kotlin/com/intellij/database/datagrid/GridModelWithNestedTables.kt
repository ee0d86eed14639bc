// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

/** A model that can show a nested table in place of the top-level one. */
interface GridModelWithNestedTables {
  val isTopLevelGrid: Boolean
}
