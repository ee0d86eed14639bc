/*
 * Defines a module-based run configuration for starting a Jupyter server, whose run state is a
 * fresh JupyterServerCommandLineState built for each execution. Saving and loading go through the
 * base class first and then through the extensions manager, so plugged-in extensions read and
 * write their own data on the same XML element. Validation loads the stored options into the
 * settings editor's main fragment UI and reuses that panel's checks instead of keeping a separate
 * set of rules.
 */
package org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration

import com.intellij.execution.Executor
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.ModuleBasedConfiguration
import com.intellij.execution.configurations.RunConfigurationModule
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.configurations.RuntimeConfigurationError
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.target.LanguageRuntimeType
import com.intellij.execution.target.TargetEnvironmentAwareRunProfile
import com.intellij.execution.target.TargetEnvironmentConfiguration
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import org.jdom.Element
import org.jetbrains.plugins.notebooks.jupyter.remote.modules.JupyterRemoteEphemeralModuleManager
import javax.swing.Icon

class JupyterServerRunConfiguration(
    project: Project,
    factory: ConfigurationFactory,
    name: String?,
) : ModuleBasedConfiguration<RunConfigurationModule, AbstractJupyterServerRunConfigurationOptions.Generic>(
        name,
        RunConfigurationModule(project),
        factory
    ),
    TargetEnvironmentAwareRunProfile {
  override fun getState(
      executor: Executor,
      environment: ExecutionEnvironment,
  ): RunProfileState = JupyterServerCommandLineState(this, environment)

  override fun getIcon(): Icon = JupyterServerRunConfigurationType.JUPYTER_RUN_CONFIGURATION_ICON

  override fun getConfigurationEditor(): SettingsEditor<JupyterServerRunConfiguration> = JupyterServerSettingsEditor(this)

  /**
   * Offers the project's modules as choices, leaving out every module that the ephemeral module
   * manager reports as registered; the result is a new mutable list, so changing it does not touch
   * the module manager.
   */
  override fun getValidModules(): Collection<Module> {
    val mm = ModuleManager.getInstance(project)
    val result = mm.modules.asList()
    val ephemeralModuleManager = JupyterRemoteEphemeralModuleManager.getInstance(project)
    return result.filterNotTo(mutableListOf()) { ephemeralModuleManager.isModuleRegistered(it) }
  }

  override fun readExternal(element: Element) {
    // Base options are restored before extensions read, so an extension sees the configuration's
    // own settings already loaded.
    super.readExternal(element)
    JupyterServerRunConfigurationExtensionsManager.instance().readExternal(this, element)
  }

  override fun writeExternal(element: Element) {
    // Writing follows the same order as reading, base data first and then each extension's data on
    // the same element.
    super.writeExternal(element)
    JupyterServerRunConfigurationExtensionsManager.instance().writeExternal(this, element)
  }

  /**
   * The cast fails with ClassCastException if the options object is not an
   * AbstractJupyterServerRunConfigurationOptions.
   */
  val jupyterOptions
    get() = options as AbstractJupyterServerRunConfigurationOptions

// region TargetEnvironmentAwareRunProfile
  override fun canRunOn(target: TargetEnvironmentConfiguration): Boolean = true

  /**
   * No preferred runtime type or default target is suggested, and canRunOn accepts every target.
   */
  override fun getDefaultLanguageRuntimeType(): LanguageRuntimeType<*>? = null

  override fun getDefaultTargetName(): String? = null

  /**
   * The target name is not stored, so getDefaultTargetName keeps returning null after this call.
   */
  override fun setDefaultTargetName(targetName: String?) {
    /* do nothing */
  }
// endregion

  // Validates the stored options by loading them into the settings editor UI and running its panel validation
  override fun checkConfiguration() {
    // The disposable owns the UI built only for validation; the finally block releases it even
    // when a RuntimeConfigurationError is thrown.
    val disposable = Disposer.newDisposable()
    try {
      val validator = JupyterServerSettingsEditor.MainFragmentUI(disposable, configurationModule.module)
      validator.resetFrom(jupyterOptions)
      // Only the first failing validation is reported, and its message becomes the error text; if
      // every check allows OK, the method returns normally.
      validator.getPanel().validateAll().find { !it.okEnabled }?.let { throw RuntimeConfigurationError(it.message) }
    }
    finally {
      Disposer.dispose(disposable)
    }
  }
}
