/*
 * The disconnect request, carrying its restart and termination options.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class DisconnectRequestImpl(override val seq: Int, val arguments: DisconnectArgumentsImpl) : Request {
  override val command: String = "disconnect"
}
