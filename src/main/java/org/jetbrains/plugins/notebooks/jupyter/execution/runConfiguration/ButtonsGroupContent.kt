/*
 * Fills a UI DSL panel with two rows, first the one built from the path model and module and then
 * the one built from the module and path model, both sharing the same model and optional module.
 */
package org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration

import com.intellij.openapi.module.Module
import com.intellij.ui.dsl.builder.Panel

internal class ButtonsGroupContent(
  private val uiModel: PythonJupyterServerRunConfigurationPathForm.PythonJupyterPathModel,
  private val module: Module?
) : Function1<Panel, Unit> {

  override fun invoke(buttonsGroup: Panel): Unit = with(buttonsGroup) {
    row(init = PythonJupyterServerRunConfigurationPathFormDoAddComponentsClosure1x1(uiModel, module))
    row(init = PythonJupyterServerRunConfigurationPathFormDoAddComponentsClosure1x2(module, uiModel))
  }
}
