/*
 * Edits which Jupyter server a module connects to: a managed server, whose settings class depends
 * on the current ManagedServerKind, or a configured server given by URL. The chosen settings class
 * lives in an observable property bound to the form, and the URL and the managed-server form hold
 * the other edited values. reset copies the saved per-module settings into these holders, and
 * apply reads them back. On apply the panel is validated first; then, only if isModified reported
 * a change, settings are built from the UI and stored through JupyterConnectionParametersSettings.
 * A configured URL is verified in a modal progress task before it is stored.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.execution.configurations.RuntimeConfigurationError
import com.intellij.openapi.module.Module
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.observable.properties.ObservableMutableProperty
import com.intellij.openapi.options.BoundConfigurable
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.registry.Registry
import com.intellij.ui.dsl.builder.panel
import java.net.MalformedURLException
import java.net.URI
import java.util.concurrent.atomic.AtomicReference
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.ExtendedManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.LegacyManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.ManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.RunConfigurationManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.auth.JupyterAuthHandler
import org.jetbrains.plugins.notebooks.jupyter.server.ManagedServerKind

/**
 * Every read and write of saved parameters goes through module and its project.
 */
class JupyterServerModuleConfigurable(internal val module: Module) : BoundConfigurable("") {

  /**
   * Holds the edited configured-server URL. reset fills it from the saved URI, and
   * getConnectionParametersFromUI rejects it when blank.
   */
  internal var url: String = ""
  internal val managedServerSettingsForm = ManagedServerSettingsForm()

  /**
   * Starts as the managed class for the current kind. reset replaces it with the exact class of
   * the saved settings.
   */
  internal val selectedJupyterModuleConnectionSettingsClass: ObservableMutableProperty<Class<out JupyterModuleConnectionSettings>> =
    AtomicProperty(jupyterManagedServerConfClass())

  private fun getSavedJupyterConnectionParameters(): JupyterModuleConnectionSettings =
    JupyterConnectionParametersSettings.getInstance(module.project).getConnectionParametersForModule(module)

  private fun setSavedJupyterConnectionParameters(value: JupyterModuleConnectionSettings) {
    JupyterConnectionParametersSettings.getInstance(module.project).setConnectionParametersForModule(module, value)
  }

  /**
   * Reads ManagedServerKind on every call, so callers always compare against the current kind's
   * class.
   */
  internal fun jupyterManagedServerConfClass(): Class<out ManagedServerJupyterModuleConnectionSettings> {
    return when (ManagedServerKind.get()) {
      ManagedServerKind.LEGACY -> LegacyManagedServerJupyterModuleConnectionSettings::class.java
      ManagedServerKind.EXTENDED -> ExtendedManagedServerJupyterModuleConnectionSettings::class.java
      ManagedServerKind.RUN_CONF -> RunConfigurationManagedServerJupyterModuleConnectionSettings::class.java
    }
  }

  /**
   * The panel is lazy, so createPanel, apply and validateOnApply share one DialogPanel. The
   * registry flag is read only once, on first access.
   */
  private val formPanel: DialogPanel by lazy {
    val useNewLayout = Registry.`is`("jupyter.server.form.segmented.buttons")

    if (useNewLayout) panel(JupyterServerModuleConfigurableFormPanelClosure2x1(this)) else panel(JupyterServerModuleConfigurableFormPanelClosure2x2(this))
  }

  override fun createPanel(): DialogPanel = formPanel

  override fun apply() {
    // Captured before any panel apply, because applying copies UI values into their bindings,
    // after which the bound comparison no longer sees the edit.
    val modified = isModified()

    when (ManagedServerKind.get()) {
      // Only EXTENDED pushes UI values into bindings before validation runs; the other kinds apply
      // them in super.apply.
      ManagedServerKind.EXTENDED -> formPanel.apply()
      else -> {}
    }
    // A blocking error throws ConfigurationException here, so super.apply is skipped and nothing
    // is saved.
    validateOnApply()
    super.apply()

    // When nothing changed, nothing is written and the URL is not verified again.
    if (modified) {
      try {
        setSavedJupyterConnectionParameters(getConnectionParametersFromUI())
      }
      catch (t: ProcessCanceledException) {
        // Cancelling the verification ends as an info message, and the saved parameters stay as
        // they were.
        Messages.showInfoMessage(
          module.project,
          JupyterBundle.message("Jupyter.server.connection.canceled"),
          JupyterBundle.message("jupyter.colors.name")
        )
      }
      catch (t: Throwable) {
        // Any other failure, such as a blank or malformed URL, is shown in an error dialog. It is
        // swallowed here, so apply returns normally without saving.
        Messages.showErrorDialog(
          module.project,
          t.message ?: t.toString(),
          JupyterBundle.message("jupyter.colors.name")
        )
      }
    }
  }

  override fun isModified(): Boolean {
    // Uses equality, not a subtype test. Example: the saved settings are Legacy and the kind is
    // now EXTENDED; reset selects the Legacy class, so isManaged is false, isSavedManaged is true,
    // and the method returns true.
    val isManaged = selectedJupyterModuleConnectionSettingsClass.get() == jupyterManagedServerConfClass()
    val isSavedManaged = getSavedJupyterConnectionParameters() is ManagedServerJupyterModuleConnectionSettings
    // A switch between managed and configured counts as a change even when the bound components
    // report none.
    if (isSavedManaged != isManaged) return true
    return super.isModified()
  }

  // The first non-warning validation error blocks applying the settings
  private fun validateOnApply() {
    // Every callback runs and null results are dropped; warnings alone never block apply.
    formPanel.validateCallbacks.mapNotNull { it.invoke() }.find { !it.warning }?.let {
      throw ConfigurationException(it.message)
    }
  }

  override fun reset() {
    // The selection, form and url are restored before super.reset, so the bound components read
    // the restored values.
    val settings = getSavedJupyterConnectionParameters()
    selectedJupyterModuleConnectionSettingsClass.set(getSavedJupyterConnectionParameters()::class.java)
    (settings as? ManagedServerJupyterModuleConnectionSettings)?.let {
      managedServerSettingsForm.reset(it)
    }
    (settings as? ConfiguredServerJupyterModuleConnectionSettings)?.let {
      url = it.persistentConnectionPresentation()
    }
    super.reset()
  }

  private fun getConnectionParametersFromUI(): JupyterModuleConnectionSettings {
    return when {
      // Chosen by subtype, so any of the three managed classes reads from the managed form.
      ManagedServerJupyterModuleConnectionSettings::class.java.isAssignableFrom(selectedJupyterModuleConnectionSettingsClass.get()) ->
        managedServerSettingsForm.getConnectionSettingsFromUI()

      ConfiguredServerJupyterModuleConnectionSettings::class.java.isAssignableFrom(selectedJupyterModuleConnectionSettingsClass.get()) -> {
        val connUrl = url
        // Blank includes whitespace only. Typed text has already been trimmed by the URL setter.
        if (connUrl.isBlank()) throw RuntimeConfigurationError(JupyterBundle.message("Jupyter.server.url.required"))
        try {
          val uri = URI(connUrl)
          val taskResult = AtomicReference<Pair<JupyterAuthHandler, URI>?>()
          val throwable = AtomicReference<Throwable?>()
          // Starts at false, so only a task that sets it to true counts as cancellation.
          val isCanceled = AtomicReference<Boolean?>(false)

          // Checks the server URL in a cancellable modal task; the task fills in the references above
          ProgressManager.getInstance().run(
            JupyterServerModuleConfigurableGetConnectionParametersFromUIInlinedRunModalTaskClosure(
              module.project,
              JupyterBundle.message("Jupyter.servers.verifying.url"),
              true,
              taskResult,
              uri,
              throwable,
              isCanceled
            )
          )

          // Checked in the order cancel, then error, then result, so a cancelled task is never
          // reported as an error.
          if (isCanceled.get() == true) {
            throw ProcessCanceledException()
          }
          throwable.get()?.let {
            // The cause is kept, and the message names the URL the user typed.
            throw IllegalStateException(JupyterBundle.message("Jupyter.server.connection.error", connUrl), it)
          }

          // A task that ends with no result, no error and no cancel is reported as a malformed
          // URL.
          val (authHandler, fixedUri) = taskResult.get() ?: throw RuntimeConfigurationError(JupyterBundle.message("Jupyter.server.url.malformed"))
          // Stores the URI returned by the task, which may differ from the text typed.
          ConfiguredServerJupyterModuleConnectionSettings(fixedUri, authHandler)
        }
        catch (e: MalformedURLException) {
          throw RuntimeConfigurationError(JupyterBundle.message("Jupyter.server.url.malformed.message", e.message.toString()))
        }
      }

      else -> throw IllegalStateException("Unexpected class ${selectedJupyterModuleConnectionSettingsClass}")
    }
  }

  companion object {
    /**
     * Used by reset to fill url. toASCIIString percent-encodes any non-ASCII characters.
     */
    private fun ConfiguredServerJupyterModuleConnectionSettings.persistentConnectionPresentation(): String = uri.toASCIIString()
  }
}
