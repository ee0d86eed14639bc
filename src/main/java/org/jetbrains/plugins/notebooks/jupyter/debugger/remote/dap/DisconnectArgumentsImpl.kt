/*
 * Options of a disconnect request: whether to restart and to end the debuggee.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class DisconnectArgumentsImpl(val restart: Boolean? = null, val terminateDebuggee: Boolean? = null)
