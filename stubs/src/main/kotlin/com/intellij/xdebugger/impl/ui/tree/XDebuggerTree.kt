// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.impl.ui.tree

import com.intellij.openapi.project.Project
import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.frame.XValueChildrenList
import com.intellij.xdebugger.frame.XValueContainer
import com.intellij.xdebugger.frame.XValueGroup
import com.intellij.xdebugger.impl.ui.tree.nodes.XDebuggerTreeNode
import javax.swing.JTree
import javax.swing.tree.DefaultTreeModel

/**
 * The tree of a frame's variables: a node a value or group, in the frame's order; groups that open at once (the
 * locals) show their values.
 */
class XDebuggerTree(val project: Project, private val container: XValueContainer) : JTree(DefaultTreeModel(XDebuggerTreeNode(null, null))) {
  val root: XDebuggerTreeNode get() = model.root as XDebuggerTreeNode

  fun rebuild() {
    root.children.clear()
    addChildren(root, container)
    (model as DefaultTreeModel).reload()
  }

  private fun addChildren(parent: XDebuggerTreeNode, container: XValueContainer) {
    container.computeChildren(object : XCompositeNode {
      override fun addChildren(children: XValueChildrenList, last: Boolean) {
        for (group in children.topGroups) addGroup(parent, group)
        for (i in 0 until children.size()) {
          children.getValue(i).computePresentation(com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl(children.getName(i), children.getValue(i)), com.intellij.xdebugger.frame.XValuePlace.TREE)
          parent.children.add(XDebuggerTreeNode(parent, children.getValue(i)))
        }
        for (group in children.bottomGroups) addGroup(parent, group)
      }

      override fun setErrorMessage(errorMessage: String) {
        parent.children.add(XDebuggerTreeNode(parent, errorMessage))
      }
    })
  }

  private fun addGroup(parent: XDebuggerTreeNode, group: XValueGroup) {
    val node = XDebuggerTreeNode(parent, group)
    parent.children.add(node)
    if (group.isAutoExpand) addChildren(node, group)
  }
}
