// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.projectView

import com.intellij.ide.util.treeView.AbstractTreeNode

/** Changes the children of project view nodes (registered as treeStructureProvider), and gives data for selected nodes. */
interface TreeStructureProvider {
  fun modify(parent: AbstractTreeNode<*>, children: MutableCollection<AbstractTreeNode<*>>, settings: ViewSettings?): MutableCollection<AbstractTreeNode<*>>

  fun getData(selected: Collection<AbstractTreeNode<*>>, dataId: String): Any? = null
}
