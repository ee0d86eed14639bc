// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger

import com.intellij.openapi.project.Project
import com.intellij.util.concurrency.AppExecutorUtil

/** Runs the loading of values off the caller's thread. */
class PyDebugValueExecutionService(val project: Project) {
  fun submitTask(frameAccessor: PyFrameAccessor, task: Runnable) {
    AppExecutorUtil.getAppExecutorService().submit(task)
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PyDebugValueExecutionService = project.getService(PyDebugValueExecutionService::class.java)
  }
}
