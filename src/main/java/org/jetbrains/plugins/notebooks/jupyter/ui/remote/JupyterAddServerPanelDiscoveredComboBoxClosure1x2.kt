package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.ui.components.fields.ExtendableTextField
import javax.swing.JTextField
import javax.swing.plaf.basic.BasicComboBoxEditor

/**
 * Combo box editor whose text field is not editable.
 */
class JupyterAddServerPanelDiscoveredComboBoxClosure1x2 internal constructor() : BasicComboBoxEditor() {
  /**
   * The editor shows the chosen server but cannot be typed into, so only discovered entries are
   * selectable.
   */
  override fun createEditorComponent(): JTextField = ExtendableTextField().apply { isEditable = false }
}
