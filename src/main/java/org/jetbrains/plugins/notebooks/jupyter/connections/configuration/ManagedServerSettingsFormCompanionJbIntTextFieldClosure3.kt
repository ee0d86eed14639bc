/*
 * Sets the placeholder text that the given text field shows while it is empty.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.ui.components.JBTextField

internal class ManagedServerSettingsFormCompanionJbIntTextFieldClosure3(private val emptyText: String) : (JBTextField) -> Unit {
  override fun invoke(comp: JBTextField) {
    comp.emptyText.setText(emptyText)
  }
}
