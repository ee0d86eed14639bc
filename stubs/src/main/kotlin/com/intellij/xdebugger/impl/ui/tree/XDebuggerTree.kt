// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.impl.ui.tree

import com.intellij.openapi.project.Project
import com.intellij.xdebugger.frame.XStackFrame
import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel

/** The tree of a frame's variables: one node a variable, as the frame lists them. */
class XDebuggerTree(val project: Project, private val stackFrame: XStackFrame) : JTree(DefaultTreeModel(DefaultMutableTreeNode())) {
  val root: DefaultMutableTreeNode get() = model.root as DefaultMutableTreeNode

  fun rebuild() {
    root.removeAllChildren()
    stackFrame.computeChildren()?.let { children ->
      for (i in 0 until children.size()) root.add(DefaultMutableTreeNode(children.getValue(i)))
    }
    (model as DefaultTreeModel).reload()
  }
}
