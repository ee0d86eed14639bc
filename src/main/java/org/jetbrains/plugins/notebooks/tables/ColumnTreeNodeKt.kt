@file:JvmName("ColumnTreeNodeKt")

package org.jetbrains.plugins.notebooks.tables

import com.intellij.database.datagrid.ColumnHierarchyUtil
import com.intellij.util.containers.JBTreeTraverser

/**
 * @return a list of fully qualified names for all leaf columns pertaining to this root node
 *
 * When [dropRoot] is true, the name of this root node is left out of each name.
 */
fun ColumnTreeNode.getLeafsFullyQualifiedNames(dropRoot: Boolean = true): List<String> {
    val traverser = JBTreeTraverser
      .from<ColumnTreeNode> { it.columnChildren }
      .withRoot(this)
    // Each path runs from this root down to one leaf, so the first element is always this node.
    val pathsToLeafs = ColumnHierarchyUtil.getPathsToLeafColumns(traverser)
    return pathsToLeafs
      .map {
        it
          .map { columnTreeNode -> columnTreeNode.name }
          .toMutableList()
      }
      .map {
        if (dropRoot) {
          // With a root named df and leaf path df, sub_df_a, a this yields sub_df_a.a.
          it.drop(1)
        } else {
          it
        }
      }
      .map {
        it.joinToString(".")
      }
}
