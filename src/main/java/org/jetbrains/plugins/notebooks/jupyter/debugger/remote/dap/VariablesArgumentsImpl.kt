/*
 * The reference whose child variables a variables request asks for.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class VariablesArgumentsImpl(val variablesReference: Int)
