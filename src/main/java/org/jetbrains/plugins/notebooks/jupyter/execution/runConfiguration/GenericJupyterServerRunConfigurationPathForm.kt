package org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration

import com.intellij.openapi.module.Module
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.bindText
import com.intellij.util.text.nullize
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle

/**
 * Builds a run-configuration form section holding a single executable-path text field for Generic
 * options. doLoad copies the stored path, trimmed, into PathModel. The UI DSL binds the text field
 * to PathModel.path. doSave writes the model back to the options. Module defaults and path
 * suggestions are no-ops here. The field must not be blank when the form is applied.
 */
class GenericJupyterServerRunConfigurationPathForm
  : JupyterServerRunConfigurationPathForm<AbstractJupyterServerRunConfigurationOptions.Generic, GenericJupyterServerRunConfigurationPathForm.PathModel> {

  override val optionsClass: Class<AbstractJupyterServerRunConfigurationOptions.Generic> = AbstractJupyterServerRunConfigurationOptions.Generic::class.java

  override val pathModelClass: Class<PathModel> = PathModel::class.java

  override fun fillDefaultDataForModule(storeModel: AbstractJupyterServerRunConfigurationOptions.Generic, module: Module) = Unit

  override fun doAddComponents(uiModel: PathModel, panel: Panel, module: Module?) {
    panel.row(JupyterBundle.message("jupyter.server.run.configuration.path.to.executable")) {
      // With no module, the browse dialog gets a null project.
      textFieldWithBrowseButton(
        project = module?.project
      ).bindText(
        uiModel::path
      ).align(
        Align.FILL
      ).validationOnApply { component ->
        when (component.text.isBlank()) {
          // isBlank, so text made only of whitespace is rejected as well as empty text.
          true -> ValidationInfo(JupyterBundle.message("jupyter.server.run.configuration.path.to.executable.should.not.be.empty"))
          false -> null
        }
      }
    }
  }

  override fun doLoad(uiModel: PathModel, storeModel: AbstractJupyterServerRunConfigurationOptions.Generic) {
    // A missing stored path becomes an empty string, so the bound field always gets a non-null
    // value.
    uiModel.path = storeModel.jupyterAbsolutePath?.trim() ?: ""
  }

  override fun doSave(uiModel: PathModel, storeModel: AbstractJupyterServerRunConfigurationOptions.Generic) {
    // nullize maps an empty string to null, so clearing the field removes the stored path instead
    // of saving "".
    storeModel.jupyterAbsolutePath = uiModel.path.nullize()
  }

  class PathModel(
    var path: String = ""
  ) : JupyterServerRunConfigurationPathForm.JupyterPathModel {

    override fun suggestPathForModule(module: Module) = Unit

  }

}
