// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui

import java.awt.BorderLayout
import javax.swing.JButton
import javax.swing.JPanel
import javax.swing.JTextField

/** A text field with a browse button beside it. */
open class TextFieldWithBrowseButton : JPanel(BorderLayout()) {
  val textField = JTextField().also { add(it, BorderLayout.CENTER) }

  init {
    // The button has no listener here, so clicking it does nothing.
    add(JButton("..."), BorderLayout.EAST)
  }

  var text: String
    get() = textField.text
    set(value) {
      textField.text = value
    }

  /** The browse button would open a folder chooser with this title. */
  fun addBrowseFolderListener(title: String?, description: String?, project: com.intellij.openapi.project.Project?,
                              descriptor: com.intellij.openapi.fileChooser.FileChooserDescriptor) {}
}
