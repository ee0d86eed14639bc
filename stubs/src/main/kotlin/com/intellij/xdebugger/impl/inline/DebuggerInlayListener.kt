// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger.impl.inline

import com.intellij.openapi.project.Project

/** Follows the mouse over inline values of a project's editors; the start has no mouse. */
class DebuggerInlayListener(val project: Project) {
  fun startListening() {}

  companion object {
    @JvmStatic
    fun getInstance(project: Project): DebuggerInlayListener = project.getService(DebuggerInlayListener::class.java)
  }
}
