/*
 * Validates every field of the editor's main panel and returns the first failure, or null when all
 * fields pass.
 */
package org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration

import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.ValidationInfo

internal class JupyterServerSettingsEditorCreateRunFragmentsClosure1x1x3(private val editor: JupyterServerSettingsEditor) : Function2<JupyterServerRunConfiguration, DialogPanel, ValidationInfo?> {
  override fun invoke(configuration: JupyterServerRunConfiguration, panel: DialogPanel): ValidationInfo? {
    return editor.mainFragmentUI.getPanel().validateAll().firstOrNull()
  }
}
