/*
 * Restarts the kernel, then runs the clear-outputs action, passed by JupyterClearOutputsAction's
 * simple class name as the post-action id.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

class JupyterRestartKernelClearOutputsAction : AnAction() {
  override fun getActionUpdateThread() = ActionUpdateThread.BGT
  override fun update(e: AnActionEvent) {
    e.checkKernelAvailable()
  }

  override fun actionPerformed(e: AnActionEvent) = e.restartKernel(JupyterClearOutputsAction::class.simpleName)
}
