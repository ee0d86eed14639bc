/*
 * The threads request, asking for the debuggee's threads; it takes no arguments.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class ThreadRequestImpl(override val seq: Int) : Request {
  override val command: String = "threads"
}
