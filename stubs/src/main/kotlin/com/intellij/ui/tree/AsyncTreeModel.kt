// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.tree

import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.asPromise
import javax.swing.event.TreeModelListener
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath

/**
 * A tree model whose nodes load in the background in the host. Here the nodes are read from their structure on
 * [invalidate] (the start does it each time it shows the tree), so what loaded meanwhile shows.
 */
class AsyncTreeModel(private val build: () -> DefaultMutableTreeNode) : TreeModel {
  @Volatile
  private var root = DefaultMutableTreeNode()

  fun invalidate() {
    root = build()
  }

  private fun current(): DefaultMutableTreeNode = root

  override fun getRoot(): Any = root
  override fun getChild(parent: Any, index: Int): Any = (parent as DefaultMutableTreeNode).getChildAt(index)
  override fun getChildCount(parent: Any): Int = (parent as DefaultMutableTreeNode).childCount
  override fun isLeaf(node: Any): Boolean = (node as DefaultMutableTreeNode).isLeaf
  override fun valueForPathChanged(path: TreePath, newValue: Any?) {}
  override fun getIndexOfChild(parent: Any, child: Any): Int = (parent as DefaultMutableTreeNode).getIndex(child as DefaultMutableTreeNode)
  override fun addTreeModelListener(l: TreeModelListener) {}
  override fun removeTreeModelListener(l: TreeModelListener) {}

  /** Walks the loaded nodes as the visitor says; gives the path where it stopped (INTERRUPT), or null. */
  fun accept(visitor: TreeVisitor): Promise<TreePath?> {
    // SKIP_SIBLINGS acts as SKIP_CHILDREN here; the IDE also skips the node's later siblings.
    fun walk(path: TreePath): TreePath? = when (visitor.visit(path)) {
      TreeVisitor.Action.INTERRUPT -> path
      TreeVisitor.Action.CONTINUE -> (path.lastPathComponent as DefaultMutableTreeNode).children().toList()
        .firstNotNullOfOrNull { walk(path.pathByAddingChild(it)) }
      else -> null
    }
    return java.util.concurrent.CompletableFuture.completedFuture(walk(TreePath(current()))).asPromise()
  }
}
