/*
 * The expression an evaluate request evaluates, in which frame and context.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class EvaluateArgumentsImpl(val expression: String, val frameId: Int?, val context: String?)
