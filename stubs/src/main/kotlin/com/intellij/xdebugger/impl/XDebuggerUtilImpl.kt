// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.impl

import com.intellij.openapi.project.Project
import com.intellij.pom.Navigatable
import com.intellij.xdebugger.XSourcePosition

object XDebuggerUtilImpl {
  /** Goes to the position's file and offset. */
  @JvmStatic
  fun createNavigatable(project: Project, position: XSourcePosition): Navigatable = object : Navigatable {
    // This stub only prints; the platform opens the file in an editor.
    override fun navigate(requestFocus: Boolean) = println("Open ${position.file.path}:${position.line + 1}")
    override fun canNavigate() = position.file.isValid
    override fun canNavigateToSource() = canNavigate()
  }
}
