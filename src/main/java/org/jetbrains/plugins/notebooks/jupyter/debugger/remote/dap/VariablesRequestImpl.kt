/*
 * The variables request, listing the children of one variables reference.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class VariablesRequestImpl(override val seq: Int, val arguments: VariablesArgumentsImpl) : Request {
  override val command: String = "variables"
}
