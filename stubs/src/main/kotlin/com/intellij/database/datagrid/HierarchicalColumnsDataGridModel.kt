// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.datagrid

/** A grid model whose columns form a tree. */
interface HierarchicalColumnsDataGridModel {
  interface ColumnNamesHierarchyNode {
    fun getName(): String
    fun getChildren(): MutableList<out ColumnNamesHierarchyNode>
  }
}
