// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.components

import javax.swing.JTextArea

/** A text area. */
open class JBTextArea(text: String = "") : JTextArea(text)
