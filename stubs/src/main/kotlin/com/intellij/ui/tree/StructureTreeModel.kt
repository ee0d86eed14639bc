// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.tree

import com.intellij.ide.util.treeView.AbstractTreeStructure
import com.intellij.openapi.Disposable
import javax.swing.event.TreeModelEvent
import javax.swing.event.TreeModelListener
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath

/** A Swing tree model over a tree structure; nodes are rebuilt from the structure on [invalidate]. */
class StructureTreeModel<S : AbstractTreeStructure>(private val structure: S, parent: Disposable) : TreeModel {
  private val listeners = java.util.concurrent.CopyOnWriteArrayList<TreeModelListener>()
  @Volatile
  private var root: DefaultMutableTreeNode = build(structure.getRootElement())

  /**
   * Builds every node at once, on construction and on each invalidate, while the IDE's model loads
   * children lazily in the background.
   */
  private fun build(element: Any): DefaultMutableTreeNode =
    DefaultMutableTreeNode(element).apply { structure.getChildElements(element).forEach { add(build(it)) } }

  fun invalidate() {
    root = build(structure.getRootElement())
    listeners.forEach { it.treeStructureChanged(TreeModelEvent(this, TreePath(root))) }
  }

  override fun getRoot(): Any = root
  override fun getChild(parent: Any, index: Int): Any = (parent as DefaultMutableTreeNode).getChildAt(index)
  override fun getChildCount(parent: Any): Int = (parent as DefaultMutableTreeNode).childCount
  override fun isLeaf(node: Any): Boolean = (node as DefaultMutableTreeNode).isLeaf
  override fun valueForPathChanged(path: TreePath, newValue: Any?) {}
  override fun getIndexOfChild(parent: Any, child: Any): Int = (parent as DefaultMutableTreeNode).getIndex(child as DefaultMutableTreeNode)
  override fun addTreeModelListener(l: TreeModelListener) { listeners += l }
  override fun removeTreeModelListener(l: TreeModelListener) { listeners -= l }
}
