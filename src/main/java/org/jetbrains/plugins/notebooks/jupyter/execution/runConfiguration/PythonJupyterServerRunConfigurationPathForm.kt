/*
 * Moves the Jupyter launch settings between the stored run configuration options and an editable
 * model. The model holds the executable path, the chosen SDK and an observable flag for which of
 * the two is used. doLoad fills the model from the options, doSave writes it back, and
 * fillDefaultDataForModule seeds the options from a module's Python SDK. The path and the SDK are
 * both kept whatever the flag says, so switching modes does not lose the other value.
 */
package org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration

import com.intellij.openapi.module.Module
import com.intellij.openapi.observable.properties.AtomicBooleanProperty
import com.intellij.openapi.projectRoots.ProjectJdkTable
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl
import com.intellij.ui.dsl.builder.Panel
import com.intellij.util.text.nullize
import com.jetbrains.python.sdk.pythonSdk
import com.jetbrains.python.sdk.PythonSdkType

class PythonJupyterServerRunConfigurationPathForm : JupyterServerRunConfigurationPathForm<PythonJupyterServerRunConfigurationOptions, PythonJupyterServerRunConfigurationPathForm.PythonJupyterPathModel> {
    class PythonJupyterPathModel : JupyterServerRunConfigurationPathForm.JupyterPathModel {
        var absolutePath = ""
        var sdk: Sdk? = null
        /**
         * This is observable rather than a plain Boolean so that the row builders can enable or
         * disable their fields with enabledIf; it starts true, so a new model prefers the SDK
         * choice.
         */
        var useSdk = AtomicBooleanProperty(true)

        override fun suggestPathForModule(module: Module) {
            // A module suggestion always switches to SDK mode, leaves absolutePath as it was, and
            // may set sdk to null when the module has no Python SDK.
            useSdk.set(true)
            sdk = module.pythonSdk
        }
    }

    override fun doAddComponents(uiModel: PythonJupyterPathModel, panel: Panel, module: Module?) {
        panel.buttonsGroup(init = ButtonsGroupContent(uiModel, module))
    }

    override fun doLoad(
        uiModel: PythonJupyterPathModel,
        storeModel: PythonJupyterServerRunConfigurationOptions,
    ) {
        // A stored null becomes "" because the text field binds to a non-null String.
        uiModel.absolutePath = storeModel.jupyterAbsolutePath ?: ""
        // An SDK name with no match in the project table still yields a placeholder SDK of the
        // Python type, so a missing interpreter keeps its name and is saved back unchanged; an
        // empty name selects none.
        uiModel.sdk = storeModel.sdkName.nullize()?.let { sdkName ->
            ProjectJdkTable.getInstance().findJdk(sdkName, PythonSdkType.getInstance().name)
                ?: ProjectJdkImpl(sdkName, PythonSdkType.getInstance())
        }

        uiModel.useSdk.set(storeModel.useSdk)
    }

    override fun fillDefaultDataForModule(
        storeModel: PythonJupyterServerRunConfigurationOptions,
        module: Module,
    ) {
        val sdk = module.pythonSdk
        // A module without a Python SDK stores "", which means the module or project SDK.
        storeModel.sdkName = sdk?.name ?: ""
    }

    override fun doSave(uiModel: PythonJupyterPathModel, storeModel: PythonJupyterServerRunConfigurationOptions) {
        // nullize turns an empty field back into null, the reverse of the "" default in doLoad.
        storeModel.jupyterAbsolutePath = uiModel.absolutePath.nullize()
        // With no SDK chosen this saves null, while fillDefaultDataForModule may store ""; doLoad
        // nullizes both, so each loads back as no SDK.
        storeModel.sdkName = uiModel.sdk?.name
        // The flag is saved as a plain Boolean snapshot, not as the property.
        storeModel.useSdk = uiModel.useSdk.get()
    }

    override val optionsClass: Class<PythonJupyterServerRunConfigurationOptions> = PythonJupyterServerRunConfigurationOptions::class.java

    override val pathModelClass: Class<PythonJupyterPathModel> = PythonJupyterPathModel::class.java
}
