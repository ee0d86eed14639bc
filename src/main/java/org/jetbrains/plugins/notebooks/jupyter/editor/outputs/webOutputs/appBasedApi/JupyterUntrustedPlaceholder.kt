/*
 * Builds the Swing panel that stands in for untrusted web output. It puts a label on the left and
 * a trust button on the right; clicking the button calls JupyterTrustAction.trust with the given
 * editor.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi

import com.intellij.openapi.editor.Editor
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.trust.JupyterTrustAction
import java.awt.BorderLayout
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

class JupyterUntrustedPlaceholder(editor: Editor, jsOnly: Boolean) {
  val component: JComponent = JPanel(BorderLayout()).also { panel ->
    val labelResource =
      if (jsOnly) JupyterBundle.message("jupyter.web.untrusted.js")
      else JupyterBundle.message("jupyter.web.untrusted.html")
    panel.add(JLabel(labelResource), BorderLayout.WEST)
    val button = JButton(JupyterBundle.message("jupyter.web.untrusted.trust"))
    button.addActionListener { JupyterTrustAction.trust(editor) }
    panel.add(button, BorderLayout.EAST)
  }
}
