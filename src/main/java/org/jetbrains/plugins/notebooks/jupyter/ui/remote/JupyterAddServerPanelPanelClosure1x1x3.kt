/*
 * Adds the radio button for the discovered local option to a row and stores its component on the
 * panel; it starts unselected.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.ui.dsl.builder.Row
import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle

internal class JupyterAddServerPanelPanelClosure1x1x3(
  private val panel: JupyterAddServerPanel,
) : (Row) -> Unit {
  override fun invoke(row: Row) {
    panel.discoveredRadioButton = row.radioButton(JupyterRemoteBundle.message("Jupyter.remote.add.option.discovered.local"))
      .applyToComponent {
        addActionListener {
          panel.connectionType = JupyterAddServerPanel.ConnectionType.DISCOVERED_LOCAL
          // Only requestFocusInWindow is called, so the combo box gets focus only if its window
          // already has focus.
          panel.discoveredComboBox.requestFocusInWindow()
        }
      }
      .component
  }
}
