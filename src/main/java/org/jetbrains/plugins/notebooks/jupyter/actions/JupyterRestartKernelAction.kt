/*
 * Restarts the notebook kernel; the update step, run on a background thread, enables the action
 * only when a kernel is available.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

class JupyterRestartKernelAction : AnAction() {
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT
  override fun update(e: AnActionEvent) = e.checkKernelAvailable()
  override fun actionPerformed(e: AnActionEvent) = e.restartKernel()
}
