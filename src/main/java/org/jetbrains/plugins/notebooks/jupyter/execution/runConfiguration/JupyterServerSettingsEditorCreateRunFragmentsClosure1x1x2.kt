/*
 * Copies the editor's main fragment UI into the run configuration's Jupyter options and throws
 * ConfigurationException for the first reported error that blocks OK.
 */
package org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration

import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.ui.DialogPanel

internal class JupyterServerSettingsEditorCreateRunFragmentsClosure1x1x2(private val editor: JupyterServerSettingsEditor) : Function2<JupyterServerRunConfiguration, DialogPanel, Unit> {
  override fun invoke(runConf: JupyterServerRunConfiguration, panel: DialogPanel) {
    val errors = editor.mainFragmentUI.applyTo(runConf.jupyterOptions)
    // Errors with okEnabled set are only warnings, so they let the apply succeed.
    val badError = errors.firstOrNull { !it.okEnabled }
    if (badError != null)
      throw ConfigurationException(badError.message)
  }
}
