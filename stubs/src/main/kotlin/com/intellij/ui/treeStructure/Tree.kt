// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.treeStructure

import javax.swing.JTree
import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath

/** A tree component. */
class Tree(model: TreeModel) : JTree(model) {
  @Suppress("UNCHECKED_CAST")
  fun <T> getSelectedNodes(nodeType: Class<T>, filter: ((T) -> Boolean)?): Array<T> {
    val nodes = (selectionPaths ?: emptyArray<TreePath>()).map { it.lastPathComponent }.filter(nodeType::isInstance).map { it as T }
      .filter { filter == null || filter(it) }
    return java.lang.reflect.Array.newInstance(nodeType, nodes.size).let { array -> nodes.forEachIndexed { i, n -> java.lang.reflect.Array.set(array, i, n) }; array as Array<T> }
  }
}
