// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.components

import javax.swing.Icon
import javax.swing.JLabel
import javax.swing.SwingConstants

open class JBLabel(text: String = "", icon: Icon? = null, horizontalAlignment: Int = SwingConstants.LEADING) : JLabel(text, icon, horizontalAlignment) {
  companion object {
    const val LEFT: Int = SwingConstants.LEFT
  }
}
