/*
 * The evaluate request, carrying the expression, frame and context.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class EvaluateRequestImpl(override val seq: Int, val arguments: EvaluateArgumentsImpl) : Request {
  override val command: String = "evaluate"
}
