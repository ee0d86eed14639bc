/*
 * The stackTrace request for the thread named in its arguments.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class StackTraceRequestImpl(override val seq: Int, val arguments: StackTraceArgumentsImpl) : Request {
  override val command: String = "stackTrace"
}
