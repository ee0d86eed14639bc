/*
 * The setVariable request, carrying the reference, name and new value.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class SetVariableRequestImpl(override val seq: Int, val arguments: SetVariableArgumentsImpl) : Request {
  override val command: String = "setVariable"
}
