// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.components

import com.intellij.util.ui.StatusText
import javax.swing.JTextField

/** A text field with a text shown while it is empty. */
open class JBTextField @JvmOverloads constructor(text: String? = null) : JTextField(text) {
  val emptyText: StatusText = StatusText()
}
