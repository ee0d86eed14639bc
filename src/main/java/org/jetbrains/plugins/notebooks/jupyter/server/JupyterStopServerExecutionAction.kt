/*
 * Stop action bound to one server execution, stopping it directly instead of going through the
 * server service; enabled only while that execution's state reports started.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent

internal class JupyterStopServerExecutionAction(private val execution: JupyterServerExecution) : JupyterStopManageActionBase() {
  override fun actionPerformed(e: AnActionEvent) {
    execution.stopServer()
  }

  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = execution.state.isStarted()
  }

  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.BGT
  }
}
