/*
 * A source with its whole list of breakpoints, and whether the source changed.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class SetBreakpointsArgumentsImpl(val source: SourceImpl, val breakpoints: List<SourceBreakpointImpl>, val sourceModified: Boolean? = null)
