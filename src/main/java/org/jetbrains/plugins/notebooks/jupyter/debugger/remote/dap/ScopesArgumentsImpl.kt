/*
 * The stack frame whose scopes a scopes request asks for.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class ScopesArgumentsImpl(val frameId: Int)
