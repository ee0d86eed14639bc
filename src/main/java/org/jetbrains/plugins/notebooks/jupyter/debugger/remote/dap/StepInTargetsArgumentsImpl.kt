/*
 * The frame whose step-in targets a stepInTargets request asks for.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class StepInTargetsArgumentsImpl(val frameId: Int)
