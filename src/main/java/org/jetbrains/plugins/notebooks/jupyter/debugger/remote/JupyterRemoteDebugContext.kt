/*
 * Supplies the debugger UI with execution stacks for a suspended remote Jupyter cell. The active
 * stack comes from the thread whose suspension created this context. The full list of stacks is
 * rebuilt from the process's current thread list each time it is requested.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XSuspendContext
import com.jetbrains.python.debugger.PyThreadInfo

internal class JupyterRemoteDebugContext(
  private val cellDebugProcess: JupyterCellDebugProcess,
  private val threadInfo: PyThreadInfo
) : XSuspendContext() {
  override fun getActiveExecutionStack(): XExecutionStack =
    JupyterRemoteExecutionStack(cellDebugProcess, threadInfo)

  override fun getExecutionStacks(): Array<XExecutionStack> {
    val threadInfos = cellDebugProcess.getThreads()
    if (threadInfos.isEmpty()) {
      return XExecutionStack.EMPTY_ARRAY
    }
    val executionStacks = mutableListOf<XExecutionStack>()
    for (item in threadInfos) {
      executionStacks.add(JupyterRemoteExecutionStack(cellDebugProcess, item))
    }
    return executionStacks.toTypedArray()
  }
}
