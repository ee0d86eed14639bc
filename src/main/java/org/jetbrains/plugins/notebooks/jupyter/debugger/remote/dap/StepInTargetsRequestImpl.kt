/*
 * The stepInTargets request, asking which calls on a frame's line can be entered.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class StepInTargetsRequestImpl(override val seq: Int, val arguments: StepInTargetsArgumentsImpl) : Request {
  override val command: String = "stepInTargets"
}
