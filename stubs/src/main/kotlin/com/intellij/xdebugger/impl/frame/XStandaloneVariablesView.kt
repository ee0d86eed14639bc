// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.impl.frame

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree
import java.awt.BorderLayout
import javax.swing.JPanel

/** The variables of one frame in a tree, outside a debug session. */
class XStandaloneVariablesView(val project: Project, val editorsProvider: XDebuggerEditorsProvider, val stackFrame: XStackFrame) :
  Disposable {
  val tree = XDebuggerTree(project, stackFrame)
  val panel = JPanel(BorderLayout()).apply { add(tree, BorderLayout.CENTER) }

  init {
    rebuildView()
  }

  fun rebuildView() = tree.rebuild()

  override fun dispose() {}
}
