/*
 * Builds the SDK row of the form. It has a radio button bound to the useSdk flag and a Python SDK
 * combo box bound to the model's sdk field. The combo box is enabled only while the flag is true
 * and is checked when settings are applied. The path row binds the same flag in inverse, so
 * selecting either button changes what the other row shows.
 */
package org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration

import com.intellij.openapi.module.Module
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.bindItem
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.plus
import com.jetbrains.python.run.configuration.PySdkComboBox
import com.jetbrains.python.sdk.PySdkListCellRenderer
import com.jetbrains.python.sdk.sdkSeemsValid

import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle

// Row with the radio button and combo box for choosing a Python SDK.
internal class PythonJupyterServerRunConfigurationPathFormDoAddComponentsClosure1x1(
    private val uiModel: PythonJupyterServerRunConfigurationPathForm.PythonJupyterPathModel,
    private val module: Module?,
) : (Row) -> Unit {
    override fun invoke(row: Row) {
        with(row) {
            radioButton(JupyterBundle.message("jupyter.server.run.configuration.radio.python.sdk"))
                .bindSelected(uiModel.useSdk::get, uiModel.useSdk::set)
                .align(AlignY.TOP)
            val combo = PySdkComboBox(true) { null }
            combo.initList()
            combo.setModule(module)
            combo.renderer = PySdkListCellRenderer(JupyterBundle.message("jupyter.server.run.configuration.python.suggest.sdk.on.run"))
            // bindItem reads uiModel.sdk when the form is reset and writes the selected item back
            // on apply.
            cell(combo).bindItem(uiModel::sdk)
                .enabledIf(uiModel.useSdk)
                .align(AlignX.FILL + AlignY.TOP)
                .validationOnApply {
                    // An empty selection makes sdkSeemsValid null, and null == false is false, so
                    // only an SDK that is present and judged invalid is rejected. In path mode the
                    // check is skipped entirely.
                    if (uiModel.useSdk.get() && uiModel.sdk?.sdkSeemsValid == false) {
                        ValidationInfo(JupyterBundle.message("jupyter.server.run.configuration.invalid.sdk"))
                    } else {
                        null
                    }
                }
        }
    }
}
