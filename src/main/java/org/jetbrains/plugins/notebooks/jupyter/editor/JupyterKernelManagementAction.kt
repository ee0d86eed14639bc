/*
 * A toolbar combo box for a notebook editor that shows the current Jupyter kernel and lets the
 * user switch to another kernel spec. update sets the button's text, enabled state and icon from
 * the runtime settings in the data context. When there are no settings, it falls back to the
 * notebook's own kernel spec and the specs for the current connection parameters.
 * createPopupActionGroup builds one entry per kernel spec and checks the current one; for live
 * sessions it shows the server's cached specs at once, then refreshes them on a pooled thread and
 * rebuilds the group on the EDT. createCustomComponent must run before showWarning, because it
 * captures the component that balloons anchor to.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.ComboBoxAction
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.vfs.VirtualFile
import java.io.IOException
import javax.swing.JComponent
import org.jetbrains.plugins.notebooks.core.impl.file.notebook
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters.Ownership
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterNotebookOfflineSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterNotebookRuntimeSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterNotebookSessionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.ManagedJupyterServerNotebookSessionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterServer
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterKernelSpec
import org.jetbrains.plugins.notebooks.jupyter.suggestRemovingConnection
import org.jetbrains.plugins.notebooks.jupyter.ui.BalloonStyle
import org.jetbrains.plugins.notebooks.jupyter.ui.showBalloon

class JupyterKernelManagementAction(
  private val editor: Editor
) : ComboBoxAction() {

  /**
   * Set only by createCustomComponent; calling showWarning earlier throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var createdComponent: JComponent

  override fun createCustomComponent(presentation: Presentation, place: String): JComponent =
    super.createCustomComponent(presentation, place).also { createdComponent = it }

  fun showWarning(@NlsContexts.DialogMessage text: String) {
    showBalloon(createdComponent, text, BalloonStyle.ERROR)
  }

  /**
   * Without a project the popup is an empty group. Without runtime settings, the current kernel
   * name comes from the notebook's own metadata, and a null spec list also yields an empty group.
   */
  override fun createPopupActionGroup(button: JComponent, dataContext: DataContext): DefaultActionGroup {
    val project = editor.project ?: return DefaultActionGroup()
    val virtualFile = editor.virtualFile
    val settings = dataContext.getJupyterNotebookRuntimeSettings()
    if (settings == null) {
      val kernelSpecs = getKernelSpecsForCurrentConnectionParameters(project, virtualFile) ?: return DefaultActionGroup()
      val jupyterVirtualFile = dataContext.getJupyterVirtualFile()
      val kernelSpec = jupyterVirtualFile?.notebook?.kernelSpec
      return DefaultActionGroup(kernelSpecs.map { createActionForKernelSpec(it, kernelSpec?.name, virtualFile) })
    }
    // Offline settings list the specs for the connection parameters and use the offline kernel
    // name; both session kinds ask their session's server through the shared helper.
    return settings.accept(object : JupyterNotebookRuntimeSettings.Visitor<DefaultActionGroup> {
      override fun visit(settings: JupyterNotebookOfflineSettings): DefaultActionGroup {
        val kernelSpecs = getKernelSpecsForCurrentConnectionParameters(project, virtualFile) ?: return DefaultActionGroup()
        val currentKernelName = settings.kernelSpec.name
        return DefaultActionGroup(kernelSpecs.map { createActionForKernelSpec(it, currentKernelName, virtualFile) })
      }

      override fun visit(settings: JupyterNotebookSessionSettings): DefaultActionGroup {
        return createActionGroupForSession(settings.session)
      }

      override fun visit(settings: ManagedJupyterServerNotebookSessionSettings): DefaultActionGroup {
        return createActionGroupForSession(settings.session)
      }

      private fun createActionGroupForSession(session: JupyterNotebookSession): DefaultActionGroup {
        val currentKernelName = session.kernelName
        val server = session.jupyterServer
        // The group is returned already filled from the server's cached specs, so the popup opens
        // without waiting; the async refresh replaces these entries later.
        return DefaultActionGroup(getActions(currentKernelName, server)).also {
          updateActionGroupAsync(it, server, currentKernelName)
        }
      }

      // A server whose kernelSpecs is still null gives an empty list rather than failing.
      private fun getActions(currentKernelName: String?, jupyterServer: JupyterServer): List<AnAction> {
        return jupyterServer.kernelSpecs
          ?.map { createActionForKernelSpec(it, currentKernelName, virtualFile) }
          ?.toMutableList()
          ?: mutableListOf()
      }

      // Refreshes the server's kernel specs in the background and then rebuilds the group on the EDT
      private fun updateActionGroupAsync(
        actionGroup: DefaultActionGroup,
        jupyterServer: JupyterServer,
        currentKernelName: String?
      ) {
        val application = ApplicationManager.getApplication()
        // updateKernelSpecs runs off the EDT so the popup is not blocked while specs are fetched.
        application.executeOnPooledThread {
          val connectionParameters = jupyterServer.connectionParameters
          try {
            jupyterServer.updateKernelSpecs()
            // The rebuild runs with the button's modality so it still applies while the popup is
            // open; removeAll before addAll keeps entries from being duplicated.
            ApplicationManager.getApplication().invokeLater({
              actionGroup.removeAll()
              actionGroup.addAll(getActions(currentKernelName, jupyterServer))
            }, ModalityState.stateForComponent(button))
          }
          catch (e: IOException) {
            (when (connectionParameters.ownership) {
              is Ownership.Managed -> null
              is Ownership.Unmanaged -> ConfiguredServerJupyterModuleConnectionSettings(
                connectionParameters.location.uri,
                connectionParameters.authHandler ?: throw e
              )
            } ?: throw e).also {
              // Only an unmanaged server that has an auth handler reaches this suggestion to
              // remove the connection. A managed server, or a null auth handler, rethrows the
              // IOException from the pooled thread instead.
              suggestRemovingConnection(it, false)
            }
            // Reached only after the suggestion above, so here the ownership is unmanaged and
            // authHandler is non-null.
            LOG.warn("Unexpected exception for " + when (connectionParameters.ownership) {
              is Ownership.Managed -> null
              is Ownership.Unmanaged -> ConfiguredServerJupyterModuleConnectionSettings(
                connectionParameters.location.uri,
                connectionParameters.authHandler!!
              )
            }, e)
          }
        }
      }
    })
  }

  /**
   * Whether this spec is the current one is fixed when the entry is built, by comparing names, so
   * each popup rebuild recomputes it.
   */
  internal fun createActionForKernelSpec(kernelSpec: JupyterKernelSpec, currentKernelName: String?, virtualFile: VirtualFile?): AnAction {
    val isKernelspecOfCurrentKernel = currentKernelName == kernelSpec.name
    val displayName = kernelSpec.displayName
    return object : AnAction(displayName) {
      init {
        templatePresentation.description = JupyterBundle.message(
          "action.JupyterKernelManagementAction.create.session.description",
          kernelSpec.displayName
        )
        // The check icon marks the running kernel, as in a radio list.
        if (isKernelspecOfCurrentKernel) {
          templatePresentation.icon = AllIcons.Actions.Checked
        }
      }

      override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

      override fun actionPerformed(e: AnActionEvent) {
        // Choosing the current kernel does nothing. Otherwise the runtime service from the event
        // switches the file's kernel, and this is skipped when there is no service or no virtual
        // file.
        if (!isKernelspecOfCurrentKernel) {
          e.getJupyterRuntimeService()?.also {
            if (virtualFile != null) {
              it.switchKernel(virtualFile, kernelSpec)
            }
          }
        }
      }
    }
  }


  /**
   * Without a project the presentation is left as it was.
   */
  override fun update(e: AnActionEvent) {
    val project = e.project ?: return
    val virtualFile = e.getVirtualFile()
    val runtimeSettings = e.getJupyterNotebookRuntimeSettings()
    // With no runtime settings, the text is the notebook's kernel display name or a "not
    // specified" message. The button is enabled only when a non-empty spec list exists. Otherwise
    // a visitor built from the event fills in the presentation.
    if (runtimeSettings == null) {
      val kernelSpecs = getKernelSpecsForCurrentConnectionParameters(project, virtualFile)
      val kernelSpec = e.dataContext.getJupyterVirtualFile()?.notebook?.kernelSpec
      e.presentation.text = kernelSpec?.displayName ?: JupyterBundle.message("jupyter.kernel.spec.not.specified")
      e.presentation.isEnabled = kernelSpecs.isNullOrEmpty().not()
      e.presentation.icon = serverNotConnected
    }
    else runtimeSettings.accept(JupyterKernelManagementActionUpdateClosure(project, virtualFile, e))
  }

  /**
   * update reads the data context on a background thread, not the EDT.
   */
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  companion object {
    /**
     * Used only for the IOException warning when refreshing kernel specs fails.
     */
    private val LOG = Logger.getInstance(JupyterKernelManagementAction::class.java)
  }
}
