/*
 * Fills in the kernel action's enabled flag, text and icon by visiting whichever notebook runtime
 * settings are active. Offline settings enable the action only when the current connection offers
 * kernel specs. Session settings show the live kernel state icon. Managed-server settings first
 * visit the server state and show the live icon only once the server has started, otherwise the
 * not-connected icon. Every path writes into the presentation of the event passed to the
 * constructor.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterNotebookOfflineSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterNotebookRuntimeSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterNotebookSessionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.ManagedJupyterServerNotebookSessionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerFinished
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerStarted
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerStarting
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerState
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerStopped

/**
 * Project and virtual file are read only on the offline path, to look up kernel specs.
 */
internal class JupyterKernelManagementActionUpdateClosure(
  private val project: Project,
  private val virtualFile: VirtualFile?,
  private val e: AnActionEvent
) : JupyterNotebookRuntimeSettings.Visitor<Unit> {

  /**
   * Mutates:
   * - [e]
   */
  override fun visit(settings: JupyterNotebookOfflineSettings) {
    // A null or empty spec list disables the action, but text and icon are still set, so the saved
    // kernel name stays shown, greyed out.
    val kernelSpecs = getKernelSpecsForCurrentConnectionParameters(project, virtualFile)
    // Only the enabled flag is set here; visibility is left as the event had it, unlike the
    // session paths, which set both.
    e.presentation.isEnabled = !kernelSpecs.isNullOrEmpty()
    e.presentation.text = settings.kernelSpec.displayName
    e.presentation.icon = serverNotConnected
  }

  /**
   * Mutates:
   * - [e]
   */
  override fun visit(settings: JupyterNotebookSessionSettings) {
    updatePresentationUsingSessionParameters(settings.session)
  }

  /**
   * Mutates:
   * - [e]
   */
  override fun visit(settings: ManagedJupyterServerNotebookSessionSettings) {
    // Of the four server states only Started shows the kernel's execution state; Stopped, Starting
    // and Finished all fall back to the not-connected presentation.
    settings.jupyterServerExecution.state.accept(
      object : JupyterServerState.Visitor<Unit> {
        override fun visit(state: JupyterServerStopped) {
          updatePresentationUsingNotStartedSessionParameters(settings.session)
        }

        override fun visit(state: JupyterServerStarting) {
          updatePresentationUsingNotStartedSessionParameters(settings.session)
        }

        override fun visit(state: JupyterServerStarted) {
          updatePresentationUsingSessionParameters(settings.session)
        }

        override fun visit(state: JupyterServerFinished) {
          updatePresentationUsingNotStartedSessionParameters(settings.session)
        }
      }
    )
  }

  /**
   * Mutates:
   * - [e]
   */
  private fun updatePresentationUsingSessionParameters(session: JupyterNotebookSession) {
    e.presentation.isEnabledAndVisible = true
    e.presentation.text = session.kernelSpec.displayName
    // If the client has no execution state yet, the safe call skips getIcon and the icon is set to
    // null; a BUSY state, for example, gets the busy icon.
    e.presentation.icon = session.kernelClient.executionState?.getIcon()
  }

  /**
   * Mutates:
   * - [e]
   */
  private fun updatePresentationUsingNotStartedSessionParameters(session: JupyterNotebookSession) {
    // Text matches the started case, so only the icon tells a running kernel from one whose server
    // is not up.
    e.presentation.isEnabledAndVisible = true
    e.presentation.text = session.kernelSpec.displayName
    e.presentation.icon = serverNotConnected
  }
}
