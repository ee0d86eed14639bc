/*
 * Asks the kernel to store a cell's code; DumpCellResponse names the file.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class DumpCellRequest(override val seq: Int, val arguments: DumpCellRequestArguments) : Request {
  override val command: String = "dumpCell"
}
