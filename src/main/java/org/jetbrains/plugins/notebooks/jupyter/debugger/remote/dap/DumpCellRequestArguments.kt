/*
 * The code of the cell that a dumpCell request carries.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class DumpCellRequestArguments(val code: String)
