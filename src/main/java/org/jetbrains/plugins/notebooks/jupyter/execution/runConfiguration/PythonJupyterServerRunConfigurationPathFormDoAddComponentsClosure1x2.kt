/*
 * Builds the executable-path row of the form. It has a radio button, which is the inverse of the
 * useSdk flag, and a path field with a browse button bound to absolutePath. The field is enabled
 * only while useSdk is false and must not be blank on apply in that mode.
 */
package org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration

import com.intellij.openapi.module.Module
import com.intellij.openapi.observable.util.not
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.bindText

import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle

// Row with the radio button and path field for a Jupyter executable.
internal class PythonJupyterServerRunConfigurationPathFormDoAddComponentsClosure1x2(
    private val module: Module?,
    private val uiModel: PythonJupyterServerRunConfigurationPathForm.PythonJupyterPathModel,
) : (Row) -> Unit {
    override fun invoke(row: Row) {
        with(row) {
            radioButton(JupyterBundle.message("jupyter.server.run.configuration.path.to.executable"))
                .bindSelected({ !uiModel.useSdk.get() }, { uiModel.useSdk.set(!it) })
            // module may be null, so the browse dialog can open without a project.
            textFieldWithBrowseButton(project = module?.project).bindText(uiModel::absolutePath)
                .enabledIf(!uiModel.useSdk)
                .align(Align.FILL)
                .validationOnApply {
                    // The check reads the field's current text rather than the model, so it sees
                    // unapplied input. isBlank also rejects a path made only of spaces, which
                    // doSave's nullize would otherwise keep.
                    if (!uiModel.useSdk.get() && it.text.isBlank()) {
                        ValidationInfo(JupyterBundle.message("jupyter.server.run.configuration.path.to.executable.should.not.be.empty"))
                    } else {
                        null
                    }
                }
        }
    }
}
