// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.components

import javax.swing.JTextField

/** A text field. */
open class JBTextField @JvmOverloads constructor(text: String? = null) : JTextField(text)
