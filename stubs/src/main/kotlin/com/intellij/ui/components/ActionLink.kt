// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.components

import java.awt.event.ActionListener
import javax.swing.JButton

/** A link that runs [listener] when clicked. */
class ActionLink(text: String = "", listener: ActionListener? = null) : JButton(text) {
  init {
    listener?.let(::addActionListener)
  }
}
