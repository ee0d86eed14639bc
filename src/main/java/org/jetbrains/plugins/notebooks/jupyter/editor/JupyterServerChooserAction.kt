/*
 * Shows, in a notebook editor's toolbar combo box, which Jupyter server the notebook uses, and
 * offers a popup to open the server settings or to drop the file's current runtime. update runs
 * off the UI thread and sets only the Presentation's text and a button-mode flag, reading project,
 * file, runtime settings and managed-server configuration from the event. When a runtime exists,
 * its settings are handed to ServerChooserUpdateVisitor together with this action. The popup and
 * the custom button read the editor and the shared BUTTON_MODE client property.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.actionSystem.ex.ComboBoxAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.NlsSafe
import com.intellij.ui.components.panels.NonOpaquePanel
import com.intellij.util.ui.JBUI.Borders.empty
import com.intellij.util.ui.JBUI.scale
import com.intellij.util.ui.UIUtil.isUnderDefaultMacTheme

import java.awt.BorderLayout
import java.awt.Dimension
import java.awt.event.ActionEvent

import javax.swing.JComponent

import org.jetbrains.annotations.Nls
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterManagedServerConfiguration
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.ManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.configuration.JupyterServerConfigurable
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterManagedServerConfigurationProvider
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerExecution
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerFinished
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerService
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerStarted
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerStarting
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerStopped

/**
 * The editor supplies the project and file for the popup, while update reads everything from the
 * event instead.
 */
internal class JupyterServerChooserAction(private val editor: Editor) : ComboBoxAction() {

  /**
   * Updates run on a background thread, so update must only fill the presentation and not touch
   * Swing components.
   */
  override fun getActionUpdateThread() = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) {
    val project = e.project ?: return
    val runtimeSettings = e.getJupyterNotebookRuntimeSettings()
    val virtualFile = e.getVirtualFile()
    val module = virtualFile?.let { ModuleUtilCore.findModuleForFile(it, project) }
    val moduleParameters = module?.let { JupyterConnectionParametersSettings.getInstance(it.project).guessConnectionSettings(project, virtualFile) }
    // For a file outside every module, moduleParameters is also null, so returning here keeps the
    // check below from failing.
    if (module == null) {
      e.presentation.text = JupyterBundle.message("jupyter.file.outside.module")
      e.presentation.isEnabled = false
      return
    }
    // Past the module test the guessed settings must exist, otherwise check throws
    // IllegalStateException.
    check(moduleParameters != null)
    // A configuration in the event's data wins, and the module's provider is asked only when the
    // event has none.
    val jupyterManagedServerConfiguration = e.getJupyterManagedServerConfiguration() ?: JupyterManagedServerConfigurationProvider.getJupyterManagedServerConfiguration(module)

    if (runtimeSettings == null) {
      // With no runtime the same settings are passed as both notebook and active parameters, so a
      // configured server shows its bare URI and a running managed server gets the plain, not the
      // retained, wording.
      e.presentation.text = getConnectionPresentationText(jupyterManagedServerConfiguration, moduleParameters, moduleParameters)
      setButtonMode(e.presentation, false)
    }
    else {
      // The flag is written on every update because the Presentation keeps client properties
      // between updates.
      setButtonMode(e.presentation, false)
      runtimeSettings.accept(ServerChooserUpdateVisitor(e, this, jupyterManagedServerConfiguration, moduleParameters))
    }
  }

  /**
   * The type of the notebook parameters picks the branch, and the active parameters only choose
   * the wording. For example, a configured notebook URI that differs from the active settings
   * yields the retained message with the notebook's URI.
   */
  @NlsSafe
  internal fun getConnectionPresentationText(
    jupyterManagedServerConfiguration: JupyterManagedServerConfiguration,
    notebookConnectionParameters: JupyterModuleConnectionSettings,
    activeConnectionParameters: JupyterModuleConnectionSettings,
  ): String =
    when (notebookConnectionParameters) {
      is ManagedServerJupyterModuleConnectionSettings -> {
        val project = jupyterManagedServerConfiguration.module.project
        val jupyterServerService = JupyterServerService.getInstance(project)
        // The execution may be null when the server never ran, and that case shows the auto-start
        // text.
        val currentExecution = jupyterServerService.getCurrentExecution(jupyterManagedServerConfiguration)
        getJupyterServerExecutionStatusText(currentExecution, activeConnectionParameters)
      }
      is ConfiguredServerJupyterModuleConnectionSettings -> {
        if (notebookConnectionParameters == activeConnectionParameters) notebookConnectionParameters.uri.toASCIIString()
        else JupyterBundle.message("Jupyter.configured.server.retained", notebookConnectionParameters.uri.toASCIIString())
      }
    }

  /**
   * The popup always starts with a Configure entry, and a separator plus a switch entry follow
   * only when the file already has a runtime whose settings differ from the module's.
   */
  protected override fun createPopupActionGroup(button: JComponent, dataContext: DataContext): DefaultActionGroup {
    val currentProject = editor.project
    val virtualFile = editor.virtualFile

    if (currentProject != null && virtualFile != null) {
      val actionList = mutableListOf<AnAction>(object : AnAction(JupyterBundle.message("Jupyter.server.configure")) {
        override fun actionPerformed(e: AnActionEvent) {
          ShowSettingsUtil.getInstance().showSettingsDialog(
            currentProject,
            JupyterServerConfigurable::class.java,
          )
        }
      })

      val module = ModuleUtilCore.findModuleForFile(virtualFile, currentProject)
      // A file outside any module is compared against the default connection parameters.
      val moduleParameters = module?.let { JupyterConnectionParametersSettings.getInstance(it.project).getConnectionParametersForModule(it) }
                             ?: JupyterConnectionParametersSettings.getDefaultConnectionParameters()

      val jupyterRuntimeService = JupyterRuntimeService.getInstance(currentProject)
      jupyterRuntimeService.getRuntime(virtualFile)?.takeIf { shouldShowSwitchAction(it.connectionSettings, moduleParameters) }?.let {
        actionList.add(Separator.getInstance())

        val switchActionText =
          when (moduleParameters) {
            is ManagedServerJupyterModuleConnectionSettings ->
              JupyterBundle.message("Jupyter.switch.to.current.managed.server")

            is ConfiguredServerJupyterModuleConnectionSettings ->
              JupyterBundle.message("Jupyter.switch.to.current.configured.server", moduleParameters.uri.toASCIIString())
          }

        actionList.add(object : AnAction(switchActionText) {
          override fun actionPerformed(e: AnActionEvent) {
            // Clears the runtime held for this file, so the module's connection can be used for it
            // next time.
            jupyterRuntimeService.clearRuntime(virtualFile)
          }
        })
      }
      return DefaultActionGroup(actionList)
    }
    else {
      // Without a project or file the popup is empty apart from the logged error.
      LOG.error("Illegal state: project=$currentProject, virtual file=$virtualFile")
      return DefaultActionGroup()
    }
  }

  /**
   * True only when the two settings differ and at least one is not a managed server. Two unequal
   * managed settings give false, while a managed runtime against a module configured with a URI
   * gives true.
   */
  private fun shouldShowSwitchAction(currentSettings: JupyterModuleConnectionSettings,
                                     moduleSettings: JupyterModuleConnectionSettings): Boolean =
    listOf(currentSettings, moduleSettings).any { it !is ManagedServerJupyterModuleConnectionSettings } && moduleSettings != currentSettings

  override fun createCustomComponent(presentation: Presentation, place: String): JComponent {
    val button =
      object : ComboBoxButton(this, presentation) {
        override fun getPreferredSize(): Dimension {
          val d = super.getPreferredSize()
          // Keeps the button at least 75 pixels wide after scaling, so short texts do not shrink
          // it.
          d.width = maxOf(d.width, scale(75))
          return d
        }

        override fun fireActionPerformed(event: ActionEvent) {
          // When the button shows the Configure label, a click opens the server settings directly
          // instead of the popup.
          if (text == JupyterBundle.message("Jupyter.server.configure")) {
            ShowSettingsUtil.getInstance().showSettingsDialog(
              ProjectUtil.guessCurrentProject(this),
              JupyterServerConfigurable::class.java,
            )
          }
          else {
            super.fireActionPerformed(event)
          }
        }

        // The drop-down arrow is hidden while the button-mode flag is set.
        override fun isArrowVisible(presentation: Presentation) = !getButtonMode(presentation)
      }

    // Padding is narrower under the default macOS theme.
    return NonOpaquePanel(BorderLayout()).apply { border = if (isUnderDefaultMacTheme()) empty(0, 2) else empty(0, 5, 0, 4); add(button) }
  }

  companion object {
    private val LOG = Logger.getInstance(JupyterServerChooserAction::class.java)

    private val BUTTON_MODE = Key.create<Boolean>("ButtonMode")

    /**
     * Comparing with true treats an unset or null property as false.
     */
    internal fun getButtonMode(presentation: Presentation): Boolean = presentation.getClientProperty(BUTTON_MODE) == true

    private fun setButtonMode(presentation: Presentation, value: Boolean) = presentation.putClientProperty(BUTTON_MODE, value)

    @Nls
    internal fun getJupyterServerExecutionStatusText(execution: JupyterServerExecution?,
                                                     activeConnectionParameters: JupyterModuleConnectionSettings): String =
      when (val state = execution?.state) {
        // stopped
        is JupyterServerStopped -> JupyterBundle.message("Jupyter.managed.server.auto.start")
        // in progress
        is JupyterServerStarting -> JupyterBundle.message("Jupyter.managed.server.starting")
        // started
        is JupyterServerStarted -> {

          val connectionParameters = state.connectionParameters
          // Unmanaged servers and managed ones not started by the IDE show their location URI,
          // while a managed server the IDE started shows its presentable name.
          val urlString = when (val o = connectionParameters.ownership) {
            JupyterConnectionParameters.Ownership.NotStartedManaged,
            JupyterConnectionParameters.Ownership.Unmanaged -> connectionParameters.location.uri.toASCIIString()
            is JupyterConnectionParameters.Ownership.StartedManaged -> o.presentableName
          }
          // When the active connection is not the managed server, the text says the managed server
          // is still running while another connection is in use.
          if (activeConnectionParameters !is ManagedServerJupyterModuleConnectionSettings) {
            JupyterBundle.message("Jupyter.managed.server.running.retained", urlString)
          }
          else {
            JupyterBundle.message("Jupyter.managed.server.running", urlString)
          }
        }
        // finished
        is JupyterServerFinished -> JupyterBundle.message("Jupyter.managed.server.auto.start")
        // no current execution
        null -> JupyterBundle.message("Jupyter.managed.server.auto.start")
      }
  }
}
