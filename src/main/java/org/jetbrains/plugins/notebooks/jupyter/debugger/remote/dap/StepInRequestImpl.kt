/*
 * The stepIn request, which steps a thread into a call.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class StepInRequestImpl(override val seq: Int, val arguments: StepInArgumentsImpl) : Request {
  override val command: String = "stepIn"
}
