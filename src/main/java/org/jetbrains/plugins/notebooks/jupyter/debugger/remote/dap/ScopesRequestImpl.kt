/*
 * The scopes request, for the frame named in its arguments.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class ScopesRequestImpl(override val seq: Int, val arguments: ScopesArgumentsImpl) : Request {
  override val command: String = "scopes"
}
