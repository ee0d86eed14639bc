/*
 * One breakpoint line, with an optional condition that must hold to stop.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class SourceBreakpointImpl(val line: Int, val condition: String? = null)
