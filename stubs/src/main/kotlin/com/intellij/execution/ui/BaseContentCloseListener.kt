// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.ui

import com.intellij.execution.process.ProcessHandler
import com.intellij.openapi.project.Project
import com.intellij.ui.content.Content

/** Asks before a tab of a running process is closed. The stand-in never closes tabs, so it is never asked. */
abstract class BaseContentCloseListener(content: Content, project: Project) {
  protected abstract fun disposeContent(content: Content)

  protected abstract fun closeQuery(content: Content, projectClosing: Boolean): Boolean

  /** Stops the process, waiting for it to end; true when it has ended. */
  protected fun askUserAndWait(processHandler: ProcessHandler, sessionName: String, task: WaitForProcessTask): Boolean {
    // Stops the process without first asking the user, as the IDE does.
    processHandler.destroyProcess()
    return processHandler.waitFor(10_000).also { if (!it) task.onCancel() }
  }

  /** The wait for a process to end; cancelling it calls [onCancel]. */
  open class WaitForProcessTask(val processHandler: ProcessHandler, val sessionName: String, val projectClosing: Boolean, val project: Project) {
    open fun onCancel() {}
  }
}
