/*
 * Decides whether kernel actions are available for the current notebook and restarts its kernel.
 * The callback form of checkKernelAvailable finds availability in one of two ways: from the kernel
 * specs of the current connection parameters when no runtime settings exist, or by visiting the
 * runtime settings and, for a managed server, its state. The parameterless form turns that result
 * into the action presentation. restartKernel clears cell execution flags and notifies listeners.
 * It then launches a coroutine in the project's notebook scope that runs the restart closure under
 * background progress.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.fileLogger
import com.intellij.platform.ide.progress.withBackgroundProgress
import kotlinx.coroutines.launch
import org.jetbrains.plugins.notebooks.core.api.NotebookDisposable
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.notebook
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterNotebookOfflineSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterNotebookRuntimeSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterNotebookSessionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.ManagedJupyterServerNotebookSessionSettings
import org.jetbrains.plugins.notebooks.jupyter.editor.getJupyterNotebookRuntimeSettings
import org.jetbrains.plugins.notebooks.jupyter.editor.getJupyterVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.editor.getKernelSpecsForCurrentConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.editor.getVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerFinished
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerStarted
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerStarting
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerState
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerStopped

private val LOG = fileLogger()

internal fun AnActionEvent.checkKernelAvailable() {
  checkKernelAvailable { enabled ->
    presentation.isEnabled = enabled
    // In the project view popup an unavailable action is hidden as well as disabled. Elsewhere it
    // stays visible but greyed out.
    if (place == ActionPlaces.PROJECT_VIEW_POPUP)
      presentation.isVisible = enabled
  }
}

internal fun AnActionEvent.checkKernelAvailable(callback: (Boolean) -> Unit) {
  // Without a project the callback is never invoked, so the presentation keeps its previous state.
  val project = project ?: return
  val virtualFile = getVirtualFile()
  val runtimeSettings = getJupyterNotebookRuntimeSettings()
  if (runtimeSettings == null) {
    val kernelSpecs = getKernelSpecsForCurrentConnectionParameters(project, virtualFile)
    // A null or empty spec list both count as unavailable.
    callback(kernelSpecs != null && kernelSpecs.isNotEmpty())
  }
  else {
    // Offline settings report false and plain session settings report true. Managed-server
    // settings defer to the server state.
    runtimeSettings.accept(object : JupyterNotebookRuntimeSettings.Visitor<Unit> {
      override fun visit(settings: JupyterNotebookOfflineSettings) {
        serverIsOffline()
      }

      override fun visit(settings: JupyterNotebookSessionSettings) {
        serverIsOnline()
      }

      override fun visit(settings: ManagedJupyterServerNotebookSessionSettings) {
        // Only a started server counts as online, so the action stays disabled while the server is
        // stopped, still starting or finished.
        settings.jupyterServerExecution.state.accept(object : JupyterServerState.Visitor<Unit> {
          override fun visit(state: JupyterServerStopped) {
            serverIsOffline()
          }

          override fun visit(state: JupyterServerStarting) {
            serverIsOffline()
          }

          override fun visit(state: JupyterServerStarted) {
            serverIsOnline()
          }

          override fun visit(state: JupyterServerFinished) {
            serverIsOffline()
          }
        })
      }

      private fun serverIsOnline() {
        callback(true)
      }

      private fun serverIsOffline() {
        callback(false)
      }
    })
  }
}

internal fun AnActionEvent.restartKernel(postActionId: String? = null) {
  val project = project ?: return

  val virtualFile = getJupyterVirtualFile() ?: return
  // Every cell's executing flag is reset first, so that no cell still shows as running once the
  // kernel restarts.
  virtualFile.notebook.cells.forEach { cell -> cell.isExecuting = false }
  // Listeners are notified synchronously on the calling thread, before the restart coroutine is
  // launched.
  ApplicationManager.getApplication().messageBus.syncPublisher(JupyterRestartKernelListener.TOPIC).inActionPerformed(BackedNotebookVirtualFile(virtualFile))
  val editor = getEditor()
  // The target is captured here from the event, preferring the editor component and falling back
  // to the context component, so the later post-action has something to run against.
  val targetComponent = editor?.component ?: getData(PlatformCoreDataKeys.CONTEXT_COMPONENT)
  NotebookDisposable.forProject(project).launch {
    // The false argument makes the progress non-cancellable. The closure receives the launched
    // scope and the original event.
    withBackgroundProgress(project, JupyterBundle.message("jupyter.restart.kernel.action.progress.title"), false,
                           JupyterRestartKernelActionRestartKernelClosure2x1(virtualFile, project, postActionId, this,
                                                                             targetComponent, this@restartKernel))
  }
}
