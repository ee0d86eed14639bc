/*
 * Routes line breakpoint events of the Jupyter breakpoint type to the remote debug process, which
 * owns registering and removing them.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

import com.intellij.xdebugger.breakpoints.XBreakpointHandler
import com.intellij.xdebugger.breakpoints.XBreakpointProperties
import com.intellij.xdebugger.breakpoints.XLineBreakpoint
import org.jetbrains.plugins.notebooks.jupyter.debugger.JupyterLineBreakpointType

internal class JupyterRemotePyLineBreakpointHandler(private val debugProcess: JupyterRemoteDebugProcess) :
  XBreakpointHandler<XLineBreakpoint<XBreakpointProperties<*>>>(JupyterLineBreakpointType::class.java) {
  override fun registerBreakpoint(breakpoint: XLineBreakpoint<XBreakpointProperties<*>>) {
    debugProcess.registerBreakpoint(breakpoint)
  }

  /**
   * The temporary flag is dropped; every removal takes the same path.
   */
  override fun unregisterBreakpoint(breakpoint: XLineBreakpoint<XBreakpointProperties<*>>, temporary: Boolean) {
    debugProcess.unregisterBreakpoint(breakpoint)
  }
}
