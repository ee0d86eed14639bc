/*
 * The setBreakpoints request; its list replaces the source's earlier breakpoints.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class SetBreakpointsRequestImpl(override val seq: Int, val arguments: SetBreakpointsArgumentsImpl) : Request {
  override val command: String = "setBreakpoints"
}
