/*
 * The next request, which steps a thread over one line.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class NextRequestImpl(override val seq: Int, val arguments: NextArgumentsImpl) : Request {
  override val command: String = "next"
}
