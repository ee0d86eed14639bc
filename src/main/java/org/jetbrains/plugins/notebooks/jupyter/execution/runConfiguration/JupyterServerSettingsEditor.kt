/*
 * Builds the fragmented settings editor for a Jupyter server run configuration: a main fragment
 * with the Jupyter path, command-line arguments and environment variables, then before-run and
 * logs fragments. MainFragmentUI keeps these values in its own properties, which are bound to a
 * Kotlin UI DSL panel. resetFrom copies options into the properties and then into the widgets.
 * applyTo moves widget values into the properties, writes them to the options and returns the
 * panel's validation results.
 */
package org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration

import com.intellij.diagnostic.logging.LogsGroupFragment
import com.intellij.execution.ExecutionBundle
import com.intellij.execution.configuration.EnvironmentVariablesComponent
import com.intellij.execution.ui.BeforeRunComponent
import com.intellij.execution.ui.BeforeRunFragment
import com.intellij.execution.ui.RunConfigurationFragmentedEditor
import com.intellij.execution.ui.SettingsEditorFragment
import com.intellij.execution.ui.utils.fragments
import com.intellij.openapi.Disposable
import com.intellij.openapi.module.Module
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.plus
import com.intellij.ui.dsl.builder.toMutableProperty
import com.intellij.util.text.nullize
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle

internal class JupyterServerSettingsEditor(runConfiguration: JupyterServerRunConfiguration) :
  RunConfigurationFragmentedEditor<JupyterServerRunConfiguration>(
    runConfiguration,
    JupyterServerRunConfigurationExtensionsManager.instance()
  ) {

  /**
   * Pre-fills the path model with a suggestion for the default module, if there is one; a later
   * resetFrom loads the stored options over it.
   */
  internal val mainFragmentUI = MainFragmentUI(this, runConfiguration.configurationModule.module).apply {
    val module = runConfiguration.defaultModule
    if (module != null)
      jupyterPath.suggestPathForModule(module)
  }

  override fun createRunFragments(): MutableList<SettingsEditorFragment<JupyterServerRunConfiguration, *>> =
    fragments(JupyterBundle.message("jupyter.server.run.configuration.fragment.title"), "JupyterServerSettingsEditor") {
      fragment("main-id", mainFragmentUI.getPanel()) {
        reset = { runConf, _ -> mainFragmentUI.resetFrom(runConf.jupyterOptions) }
        apply = { runConf, _ -> mainFragmentUI.applyTo(runConf.jupyterOptions) }
        // Validation reuses applyTo, so validating also writes the current UI values into the
        // configuration's options.
        validation = { runConf, _ -> mainFragmentUI.applyTo(runConf.jupyterOptions) }
      }

      customFragment(BeforeRunFragment.createBeforeRun(BeforeRunComponent(this@JupyterServerSettingsEditor), null))
      for (fragment in BeforeRunFragment.createGroup<JupyterServerRunConfiguration>()) {
        customFragment(fragment)
      }
      customFragment(LogsGroupFragment())
    }

  internal class MainFragmentUI(parentDisposable: Disposable, module: Module?) {

    /**
     * This model is shared by the path form's components, load and save.
     */
    var jupyterPath = JupyterServerRunConfigurationPathForm.instance().makeJupyterPathModel()
    var commandLineArguments = ""
    var environmentVariables: Map<String, String> = mapOf()
    /**
     * The bindings move data between widgets and the properties above only on panel.reset() or
     * panel.apply(), not on each edit.
     */
    private val panel = panel {
      JupyterServerRunConfigurationPathForm.instance().addComponents(jupyterPath, this, module)
      row(JupyterBundle.message("jupyter.server.run.configuration.command.line.arguments")) {
        expandableTextField()
          .bindText(::commandLineArguments)
          .align(AlignX.FILL + AlignY.TOP)
      }

      row(ExecutionBundle.message("environment.variables.fragment.name")) {
        cell(EnvironmentVariablesComponent())
          .bind(EnvironmentVariablesComponent::getEnvs, EnvironmentVariablesComponent::setEnvs, ::environmentVariables.toMutableProperty())
          .comment(ExecutionBundle.message("environment.variables.fragment.hint"))
          .align(AlignX.FILL + AlignY.TOP)
          // the row title already serves as the label
          .applyToComponent { text = "" }
      }
    }

    init {
      // The validators are registered against the editor's disposable.
      panel.registerValidators(parentDisposable)
    }

    fun resetFrom(options: AbstractJupyterServerRunConfigurationOptions) {
      JupyterServerRunConfigurationPathForm.instance().load(jupyterPath, options)
      // A null value shows as an empty field; applyTo turns empty text back into null through
      // nullize, so null round-trips as null.
      commandLineArguments = options.commandLineArguments ?: ""
      environmentVariables = options.environmentVariables
      // This must follow the property assignments, or the widgets would show the previous values.
      panel.reset()
    }

    fun applyTo(options: AbstractJupyterServerRunConfigurationOptions): List<ValidationInfo> {
      // Runs first so the properties hold the widget values before they are saved.
      panel.apply()
      JupyterServerRunConfigurationPathForm.instance().save(jupyterPath, options)
      options.commandLineArguments = commandLineArguments.nullize()
      // toMutableMap gives the options their own map rather than the one held here.
      options.environmentVariables = environmentVariables.toMutableMap()
      return panel.validateAll()
    }

    fun getPanel(): DialogPanel {
      return panel
    }
  }
}
