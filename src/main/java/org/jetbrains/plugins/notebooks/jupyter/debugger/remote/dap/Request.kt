package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

/**
 * A debug adapter protocol request: its sequence number, the type "request" and the command name.
 */
interface Request {
  val seq: Int
  /**
   * The same for every request, so the request classes leave it as it is.
   */
  val type: String get() = "request"
  val command: String
}
