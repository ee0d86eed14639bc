/*
 * Assigns a value to the named variable under a variables reference.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class SetVariableArgumentsImpl(val variablesReference: Int, val name: String, val value: String)
