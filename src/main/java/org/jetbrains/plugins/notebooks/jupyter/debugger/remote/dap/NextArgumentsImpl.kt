/*
 * The thread that a next (step over) request steps.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class NextArgumentsImpl(val threadId: Int)
