package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.frame.XValueChildrenList
import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.debugger.PyStackFrame
import com.jetbrains.python.debugger.PyStackFrameInfo

class JupyterRemotePyStackFrame(
  project: Project,
  debugProcess: PyFrameAccessor,
  frameInfo: PyStackFrameInfo,
  position: XSourcePosition?
) : PyStackFrame(
  project, debugProcess, frameInfo, position
) {
  /**
   * The top and bottom groups go in one batch before the base children, whose batch is the last; the node shows top
   * groups above the values and bottom groups below them. A null list adds an empty batch.
   */
  override fun addChildren(node: XCompositeNode, children: XValueChildrenList?) {
    val groups = XValueChildrenList()
    children?.topGroups?.forEach { groups.addTopGroup(it) }
    children?.bottomGroups?.forEach { groups.addBottomGroup(it) }
    // Passing false marks the batch as not last, so the node keeps waiting for more children.
    node.addChildren(groups, false)
    super.addChildren(node, children)
  }
}
