/*
 * Adds the radio button for the managed local option to a row and stores its component on the
 * panel.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.ui.dsl.builder.Row
import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle

internal class JupyterAddServerPanelPanelClosure1x1x1(
  private val panel: JupyterAddServerPanel,
) : (Row) -> Unit {
  override fun invoke(row: Row) {
    panel.managedRadioButton = row.radioButton(JupyterRemoteBundle.message("Jupyter.remote.add.option.managed.local"))
      .applyToComponent {
        addActionListener {
          panel.connectionType = JupyterAddServerPanel.ConnectionType.MANAGED_LOCAL
          panel.managedServerPathField.requestFocus()
          panel.managedServerPathField.requestFocusInWindow()
        }
        // This button starts selected; setting isSelected does not fire the action listener, so
        // connectionType is not set here.
        isSelected = true
      }
      .component
  }
}
