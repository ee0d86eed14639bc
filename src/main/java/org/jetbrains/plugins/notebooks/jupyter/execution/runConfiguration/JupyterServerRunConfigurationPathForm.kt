/*
 * Defines a form that edits the path settings of Jupyter server run configuration options, linking
 * an untyped JupyterPathModel and the options base type to an implementation's concrete types
 * through Class.cast. Callers use addComponents, save and load with the general types; each casts
 * its arguments with optionsClass and pathModelClass and delegates to the matching do method that
 * implementers write. The shared instance comes from the service container.
 */
package org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration

import com.intellij.openapi.components.service
import com.intellij.openapi.module.Module
import com.intellij.ui.dsl.builder.Panel

interface JupyterServerRunConfigurationPathForm<Options : AbstractJupyterServerRunConfigurationOptions, PathModel : JupyterServerRunConfigurationPathForm.JupyterPathModel> {
  interface JupyterPathModel {
    fun suggestPathForModule(module: Module)
  }

  val optionsClass: Class<Options>
  val pathModelClass: Class<PathModel>

  /**
   * Creates the model by reflection, so pathModelClass needs a no-argument constructor that can be
   * called, or newInstance throws.
   */
  fun makeJupyterPathModel(): PathModel = pathModelClass.getDeclaredConstructor().newInstance()

  fun addComponents(
      uiModel: JupyterPathModel,
      panel: Panel,
      module: Module?,
  ) {
    // The cast throws ClassCastException when the model is not of pathModelClass, for example one
    // made by a different form.
    doAddComponents(pathModelClass.cast(uiModel), panel, module)
  }

  fun doAddComponents(
      uiModel: PathModel,
      panel: Panel,
      module: Module?,
  )

  fun save(uiModel: JupyterPathModel, storeModel: AbstractJupyterServerRunConfigurationOptions) {
    // Both arguments are cast before delegating, so a mismatched model or options type fails here
    // before doSave runs.
    doSave(pathModelClass.cast(uiModel), optionsClass.cast(storeModel))
  }

  fun doSave(
      uiModel: PathModel,
      storeModel: Options,
  )

  fun load(
      uiModel: JupyterPathModel,
      storeModel: AbstractJupyterServerRunConfigurationOptions,
  ) {
    doLoad(pathModelClass.cast(uiModel), optionsClass.cast(storeModel))
  }

  fun doLoad(
      uiModel: PathModel,
      storeModel: Options,
  )

  fun fillDefaultDataForModule(storeModel: Options, module: Module)

  companion object {
    @JvmStatic
    fun instance(): JupyterServerRunConfigurationPathForm<AbstractJupyterServerRunConfigurationOptions, JupyterPathModel> = service()
  }
}
