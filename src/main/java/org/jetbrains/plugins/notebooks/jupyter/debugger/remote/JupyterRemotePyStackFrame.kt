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
   * Top groups are added before the base children and bottom groups after, so the node shows them
   * in that order; a null list adds two empty batches.
   */
  override fun addChildren(node: XCompositeNode, children: XValueChildrenList?) {
    val topGroups = XValueChildrenList()
    children?.topGroups?.forEach { topGroups.addTopGroup(it) }
    // Passing false marks the batch as not last, so the node keeps waiting for more children.
    node.addChildren(topGroups, false)
    super.addChildren(node, children)
    val bottomGroups = XValueChildrenList()
    children?.bottomGroups?.forEach { bottomGroups.addBottomGroup(it) }
    node.addChildren(bottomGroups, false)
  }
}
