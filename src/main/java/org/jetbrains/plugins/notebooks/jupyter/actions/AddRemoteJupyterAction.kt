/*
 * Provides the action that opens a dialog for adding a Jupyter connection, in one of three ways:
 * starting a managed local server in a chosen directory, attaching to a discovered local server,
 * or registering a server by URL. The dialog validates input on the Swing thread as the user
 * types. For URLs, the network check runs only when myPerformAction is set, and its outcome is
 * kept in remoteServerValidation. On OK, a coroutine on the EDT closes the dialog and then
 * dispatches by connection type. That path ends in companion helpers that start servers, register
 * settings or compare server addresses.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.configurationStore.saveSettings
import com.intellij.execution.ExecutionException
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.Module
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.ui.components.fields.ExtendableTextField
import com.intellij.util.Alarm
import com.intellij.util.PathUtil
import com.intellij.util.io.createDirectories

import icons.PythonJupyterIcons

import java.io.IOException
import java.net.InetAddress
import java.net.URI
import java.nio.file.Files
import java.nio.file.InvalidPathException
import java.nio.file.Path
import java.nio.file.Paths

import javax.swing.JComponent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jetbrains.plugins.notebooks.core.api.NotebookDisposable
import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.ExtendedManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterManagedServerConfiguration
import org.jetbrains.plugins.notebooks.jupyter.connections.LegacyManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.ManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.RunConfigurationManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.management.JupyterServerDiscoverer
import org.jetbrains.plugins.notebooks.jupyter.remote.VerifyJupyterUrlError
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerService
import org.jetbrains.plugins.notebooks.jupyter.server.ManagedServerKind
import org.jetbrains.plugins.notebooks.jupyter.server.ui.notifyJupyterServerRunning
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterAddServerPanel
import org.jetbrains.plugins.notebooks.jupyter.ui.remote.JupyterAddServerPanel.ConnectionType

/**
 * The text is a message pointer and the description supplier returns null; DumbAware keeps the
 * action usable while indexes are being built.
 */
class AddRemoteJupyterAction : AnAction(JupyterRemoteBundle.messagePointer("Jupyter.remote.add.connection")::invoke, {null},
  PythonJupyterIcons.AddJupyterConnection), DumbAware {

  override fun actionPerformed(e: AnActionEvent) {
    // The module comes from the event's data context and may be null, in which case the panel
    // receives null as well.
    MyDialogWrapper(e.project, e.getData(PlatformCoreDataKeys.MODULE)).show()
  }

  internal class MyDialogWrapper(internal val project: Project?, module: Module?) : DialogWrapper(project, true) {
    private val dialog = JupyterAddServerPanel(project, module)

    /**
     * Volatile because the URL check task writes this field while validation and the OK path read
     * it on the EDT.
     */
    @Volatile
    internal var remoteServerValidation: RemoteServerValidation? = null

    /**
     * Valid carries the settings that addJupyterConnectionByUrl later registers; Invalid records
     * which trimmed URL failed, so a stale error is not shown once the text changes.
     */
    sealed class RemoteServerValidation {
      data class Valid(val settings: ConfiguredServerJupyterModuleConnectionSettings) : RemoteServerValidation()
      data class Invalid(val trimmedUrl: String, val error: VerifyJupyterUrlError) : RemoteServerValidation()
    }

    init {
      init()
      title = JupyterRemoteBundle.message("Jupyter.remote.add.dialog.title")
      setOKButtonText(JupyterRemoteBundle.message("Jupyter.remote.add.dialog.ok.button.text"))
    }

    override fun createCenterPanel(): JComponent = dialog.panel

    /**
     * Validation runs on the Swing thread, so doValidate can read the text fields directly and
     * start a modal progress task from there.
     */
    override fun getValidationThreadToUse(): Alarm.ThreadToUse {
      return Alarm.ThreadToUse.SWING_THREAD
    }

    override fun doValidate(): ValidationInfo? {
      return when (dialog.connectionType) {
        ConnectionType.MANAGED_LOCAL -> validatePath()
        // A discovered server needs no validation here; a missing combo box selection is caught
        // only later, in connectToDiscoveredJupyter.
        ConnectionType.DISCOVERED_LOCAL -> null
        ConnectionType.URL -> validateUrl()
      }
    }

    /**
     * Checks run in order: empty, existing non-directory, non-absolute. A nonexistent absolute
     * path passes, and startManagedServer creates it later. A relative path such as "work/nb" that
     * does not exist passes the existence check but fails the absolute check.
     */
    private fun validatePath(): ValidationInfo? {
      try {
        if (dialog.managedServerPathField.text.isEmpty()) {
          return ValidationInfo(JupyterRemoteBundle.message("Jupyter.remote.verify.managed.empty.path"), dialog.managedServerPathField)
        }
        val path = Paths.get(dialog.managedServerPathField.text)
        if (Files.exists(path) && !Files.isDirectory(path)) {
          return ValidationInfo(JupyterRemoteBundle.message("Jupyter.remote.verify.managed.not.directory"), dialog.managedServerPathField)
        }
        if (!path.isAbsolute) {
          return ValidationInfo(JupyterRemoteBundle.message("Jupyter.remote.verify.managed.not.absolute"), dialog.managedServerPathField)
        }
        return null
      }
      catch (e: InvalidPathException) {
        return ValidationInfo(JupyterRemoteBundle.message("Jupyter.remote.verify.managed.wrong.path"), dialog.managedServerPathField)
      }
    }

    private fun validateUrl(): ValidationInfo? {
      val urlTextField: ExtendableTextField = dialog.jupyterUrlTextField
      val url = urlTextField.text.trim()

      if (url.isEmpty()) return ValidationInfo(JupyterRemoteBundle.message("Jupyter.remote.verify.url.empty"), urlTextField)

      // The network check is not run on every keystroke; while myPerformAction is false, only the
      // last stored result is reused.
      if (myPerformAction) {
        // the modal task checks the URL and stores the result in remoteServerValidation
        ProgressManager.getInstance().run(
          AddRemoteJupyterActionMyDialogWrapperValidateUrlInlinedRunModalTaskClosure(
            project, JupyterRemoteBundle.message("Jupyter.remote.verify.url.connecting"), true, this, url
          )
        )
      }
      return (remoteServerValidation as? RemoteServerValidation.Invalid)
        ?.takeIf { it.trimmedUrl == url }
        ?.error
        ?.let { ValidationInfo(it.localizedMessage, urlTextField).also { info -> if (!myPerformAction) info.withOKEnabled() } }
    }

    override fun doOKAction() {
      // The coroutine runs on the EDT with the dialog panel's modality, so it is not held back
      // behind the dialog's own modal state. super.doOKAction closes the dialog before the
      // connection work starts.
      NotebookDisposable.forProject(project).launch(Dispatchers.EDT + ModalityState.stateForComponent(dialog.panel).asContextElement()) {
        super.doOKAction()
        doOkActionImpl()
      }
    }

    private suspend fun doOkActionImpl() {
      when (dialog.connectionType) {
        ConnectionType.MANAGED_LOCAL -> startManagedServer()
        ConnectionType.DISCOVERED_LOCAL -> connectToDiscoveredJupyter()
        ConnectionType.URL -> addJupyterConnectionByUrl()
      }
    }

    /**
     * Returns with no effect when there is no project. File system work and server start run on a
     * pooled thread, off the EDT.
     */
    private fun startManagedServer() {
      val project = project ?: return
      ApplicationManager.getApplication().executeOnPooledThread {
        val serverPath = Paths.get(dialog.managedServerPathField.text)

        if (!Files.exists(serverPath)) {
          try {
            // Creates all missing parent directories, so a new nested path accepted by
            // validatePath works.
            serverPath.createDirectories()
          }
          catch (e: IOException) {
            throw ExecutionException(JupyterRemoteBundle.message("Jupyter.remote.verify.cant.create.path"))
          }
        }
        // The path text is read again, normalized and turned to forward slashes; for example
        // "C:\a\.\b" becomes "C:/a/b".
        val serverPathStr = PathUtil.toSystemIndependentName(Paths.get(dialog.managedServerPathField.text).normalize().toString())

        // ManagedServerKind.get() picks which settings subclass the managed server uses; the
        // run-configuration variant is built with null.
        val connectionSettings: ManagedServerJupyterModuleConnectionSettings = when (ManagedServerKind.get()) {
          ManagedServerKind.LEGACY -> LegacyManagedServerJupyterModuleConnectionSettings()
          ManagedServerKind.EXTENDED -> ExtendedManagedServerJupyterModuleConnectionSettings()
          ManagedServerKind.RUN_CONF -> RunConfigurationManagedServerJupyterModuleConnectionSettings(null)
        }
        startManagedJupyterServer(project, serverPathStr, connectionSettings)
      }
    }

    private fun connectToDiscoveredJupyter() {
      val project = project ?: return
      val parameters: JupyterServerDiscoverer.DiscoveredServer = dialog.discoveredComboBox.item
                                                                 ?: error("No discovered server selected")
      // Discovered servers are always marked local, using the target URI and auth handler from the
      // discovery result.
      val settings = ConfiguredServerJupyterModuleConnectionSettings(parameters.targetUri, parameters.authHandler, isLocal = true)
      when (val serverPath = parameters.serverPath) {
        is JupyterConnectionParameters.ServerPath.Local -> addLocalJupyterConnection(project, serverPath.path, settings)
        // targeted servers are left as they are
        is JupyterConnectionParameters.ServerPath.Targeted -> {}
      }
    }

    internal suspend fun addJupyterConnectionByUrl() {
      // Expects a Valid result from the last URL check; the cast fails if the stored result is
      // Invalid or null.
      val settings = (remoteServerValidation as RemoteServerValidation.Valid).settings
      addJupyterConnection(project, settings)
    }
  }

  companion object {

    internal val LOG = Logger.getInstance(AddRemoteJupyterAction::class.java)
    const val ID = "AddRemoteJupyter"

    suspend fun addJupyterConnection(project: Project?, connectionSettings: ConfiguredServerJupyterModuleConnectionSettings) {
      // The closure runs on Dispatchers.Default, and this call suspends until it finishes.
      withContext(Dispatchers.Default, AddRemoteJupyterActionCompanionAddJupyterConnectionClosure2(project, connectionSettings))
    }

    private fun startManagedJupyterServer(project: Project, serverPathStr: String, connectionSettings: ManagedServerJupyterModuleConnectionSettings) {
      // Refreshing is needed because startManagedServer may have just created the directory, which
      // the VFS would not know yet; if it is still not found, nothing starts.
      val localPath = VirtualFileManager.getInstance().refreshAndFindFileByNioPath(Paths.get(serverPathStr)) ?: return
      assert(localPath.isDirectory) { "Local Jupyter path is not a directory: $localPath" }
      project.coroutineScope.launch(
        block = AddRemoteJupyterActionCompanionStartManagedJupyterServerClosure2(project, localPath, connectionSettings, serverPathStr)
      )
    }

    internal fun startServer(module: Module, serverPath: String, connectionSettings: ManagedServerJupyterModuleConnectionSettings) {
      // The same path string serves as both arguments of the configuration, so getCurrentExecution
      // matches a server started earlier for the same directory and module.
      val configuration = JupyterManagedServerConfiguration(module, serverPath, serverPath)

      val jupyterServerService = JupyterServerService.getInstance(module.project)

      val execution = jupyterServerService.getCurrentExecution(configuration)
      // When that configuration already has an execution, the user is told the server is running
      // and no second server is started.
      if (execution != null) {
        notifyJupyterServerRunning(module.project, configuration)
      }
      else {
        jupyterServerService.startManagedServer(configuration, connectionSettings)
      }
    }

    internal fun addLocalJupyterConnection(project: Project, localPath: Path, connectionSettings: ConfiguredServerJupyterModuleConnectionSettings) {
      // Unlike the managed case, this lookup does not refresh the VFS, so a directory unknown to
      // it makes the call return silently.
      val localFile = VirtualFileManager.getInstance().findFileByNioPath(localPath) ?: return
      assert(localFile.isDirectory) { "Local Jupyter path is not a directory: $localFile" }
      invokeLater(runnable = AddRemoteJupyterActionCompanionAddLocalJupyterConnectionClosure2(project, localFile, connectionSettings))
    }

    /**
     * Binds the settings to one module, replacing whatever the settings service held for it.
     */
    internal fun setConnectionSettings(module: Module, connectionSettings: ConfiguredServerJupyterModuleConnectionSettings) {
      val project = module.project
      JupyterConnectionParametersSettings.getInstance(project).setConnectionParametersForModule(
        module,
        connectionSettings
      )
    }

    internal suspend fun addRemoteJupyterConnection(project: Project, connectionSettings: ConfiguredServerJupyterModuleConnectionSettings) {
      JupyterConnectionParametersSettings.getInstance(project).addRemoteServer(connectionSettings)
      // Passing true forces all application settings to be saved at once, so the new remote server
      // is persisted straight away.
      saveSettings(ApplicationManager.getApplication(), true)
    }

    internal fun pointToTheSameServer(jupyterServerUri: URI, targetServerUri: URI) =
      InetAddress.getByName(jupyterServerUri.host).hostAddress == InetAddress.getByName(targetServerUri.host)
        .hostAddress &&
      jupyterServerUri.port == targetServerUri.port &&
      jupyterServerUri.scheme == targetServerUri.scheme

    val instance: AnAction
      get() = with(ID) {
      ActionManager.getInstance().getAction(this) ?: error("Failed to get action id=$this")
    }
  }
}
