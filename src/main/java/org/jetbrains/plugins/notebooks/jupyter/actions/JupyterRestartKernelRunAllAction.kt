/*
 * With an available kernel, restarts it and then runs NotebookRunAllAction by its simple name.
 * Without one, it runs all cells directly through doRunAll.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookRunAllAction

class JupyterRestartKernelRunAllAction : JupyterEditorActionBase() {

  override fun actionPerformed(e: AnActionEvent) {
    e.checkKernelAvailable { withKernel ->
      if (withKernel) {
        e.restartKernel(NotebookRunAllAction::class.simpleName)
      }
      else {
        doRunAll(e)
      }
    }
  }
}
