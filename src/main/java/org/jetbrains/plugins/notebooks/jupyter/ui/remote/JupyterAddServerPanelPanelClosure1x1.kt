/*
 * Builds the connection-type section of the add-server panel as three radio-button rows. Each row
 * is followed by an indented block that is enabled only while its radio button is selected. The
 * managed and discovered rows take their contents from separate closure classes. The URL option is
 * built inline: choosing it records the URL connection type and moves focus to the URL field.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote

import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.LabelPosition
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.layout.selected
import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle

internal class JupyterAddServerPanelPanelClosure1x1(val panel: JupyterAddServerPanel) : Function1<Panel, Unit> {
  override fun invoke(buttonsGroup: Panel) {
    // Managed servers radiobutton
    with(buttonsGroup) {
      row(init = JupyterAddServerPanelPanelClosure1x1x1(panel))

      val managedServerListRange = indent(JupyterAddServerPanelPanelClosure1x1x2(panel))
      // The enabled state of the managed-server block follows the managed radio button's selection
      // predicate, so switching options greys out the blocks that are not chosen.
      managedServerListRange.enabledIf(panel.managedRadioButton.selected)

      // Discovered servers radiobutton
      row(init = JupyterAddServerPanelPanelClosure1x1x3(panel))

      val discoveredPortsPanelRange = indent(JupyterAddServerPanelPanelClosure1x1x4(panel))
      discoveredPortsPanelRange.enabledIf(panel.discoveredRadioButton.selected)

      // By url radiobutton
      row(null) {
        panel.urlRadioButton = radioButton(JupyterRemoteBundle.message("Jupyter.remote.add.option.url"))
          .applyToComponent {
            addActionListener {
              // The listener fires on each click, so selecting this option always overwrites any
              // earlier connection type with URL.
              panel.connectionType = JupyterAddServerPanel.ConnectionType.URL
              panel.jupyterUrlTextField.requestFocusInWindow()
            }
          }
          .component
      }

      val jupyterUrlFieldRange = indent {
        row(null) {
          cell(panel.jupyterUrlTextField)
            .label(JupyterRemoteBundle.message("Jupyter.remote.url"), LabelPosition.TOP)
            .align(AlignX.FILL)
            .bindText({ panel.jupyterUrl.get() ?: "" }, panel.jupyterUrl::set)
        }
      }
      jupyterUrlFieldRange.enabledIf(panel.urlRadioButton.selected)
    } // with(buttonsGroup)
  } // fun invoke(buttonsGroup: Panel)
} // internal class JupyterAddServerPanelPanelClosure1x1
