/*
 * Builds one form row holding the Python interpreter combo box, stretched to full width. The combo
 * box selection is bound to form.sdk. A balloon warning is added when the model's SDK is not among
 * the form's known Python SDKs.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.ui.ComboBox
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.MutableProperty
import com.intellij.ui.dsl.builder.Row
import com.jetbrains.python.sdk.PythonSdkUtil
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.ui.installBalloonValidation

class ManagedServerSettingsFormCompanionLegacyManagedSettingsPanelClosure(
  private val interpreterComboBox: ComboBox<Sdk?>,
  private val form: ManagedServerSettingsForm,
  private val modelSdk: Sdk?
) : (Row) -> Unit {
  override fun invoke(row: Row) {
    // The component side reads and writes selectedItem directly, while the property side converts
    // the raw item before storing it in form.sdk.
    row.cell(interpreterComboBox).align(AlignX.FILL).bind(
      componentGet = { it.selectedItem },
      componentSet = { component, value -> component.selectedItem = value },
      prop = MutableProperty(
        getter = { form.sdk },
        setter = {
          form.sdk = when (it) {
            is Sdk -> it
            is String -> PythonSdkUtil.findSdkByPath(form.allPythonSdks, it)
            else -> null
          }
        }
      )
    )

    // Validation is added only when modelSdk is missing from the list, and the warning then
    // appears only while no item is selected.
    if (!form.allPythonSdks.contains(modelSdk)) {
      interpreterComboBox.installBalloonValidation {
        if (it.selectedItem == null) JupyterBundle.message("Jupyter.servers.managed.server.use.only.local.python.interpreter.warning") else null
      }
    }
  }
}
