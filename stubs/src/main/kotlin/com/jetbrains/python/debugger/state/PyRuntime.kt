// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger.state

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.frame.XValueChildrenList
import javax.swing.tree.TreeNode

/** The variables of a running Python program that a file belongs to (a console, a notebook's kernel). */
interface PyRuntime {
  fun getXValueChildrenList(notebookVirtualFile: VirtualFile): XValueChildrenList?

  fun getGlobalPythonVariables(virtualFile: VirtualFile, project: Project): List<TreeNode>?
}
