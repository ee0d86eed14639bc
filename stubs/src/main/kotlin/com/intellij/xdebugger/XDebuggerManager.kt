// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.xdebugger

import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.breakpoints.XBreakpointManager
import com.intellij.xdebugger.impl.XDebugSessionImpl
import com.intellij.xdebugger.impl.breakpoints.XBreakpointManagerImpl
import javax.swing.Icon

/** A project's debugger: its breakpoints and its sessions. */
class XDebuggerManager(val project: Project) {
  val breakpointManager: XBreakpointManager = XBreakpointManagerImpl(project)

  @Volatile
  var currentSession: XDebugSession? = null
    private set

  /** Starts a session: its process from [starter], the breakpoints handed to it, then its start. */
  fun startSessionAndShowTab(sessionName: String, icon: Icon?, contentToReuse: RunContentDescriptor?, ignoreBreakpoints: Boolean,
                             starter: XDebugProcessStarter): XDebugSession {
    // Unlike the IDE, this shows no tab, and the icon and content to reuse go unused.
    val session = XDebugSessionImpl(project, sessionName, breakpointManager as XBreakpointManagerImpl)
    currentSession = session
    session.start(starter, ignoreBreakpoints)
    return session
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): XDebuggerManager = project.getService(XDebuggerManager::class.java)
  }
}
