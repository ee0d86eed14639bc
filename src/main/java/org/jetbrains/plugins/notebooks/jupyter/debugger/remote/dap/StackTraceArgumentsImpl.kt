/*
 * Which thread's stack to read, from which frame and how many frames.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class StackTraceArgumentsImpl(val threadId: Int, val startFrame: Int? = null, val levels: Int? = null)
