/*
 * The thread to step into, with optional single-thread and target choices.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class StepInArgumentsImpl(val threadId: Int, val singleThread: Boolean? = null, val targetId: Int? = null)
