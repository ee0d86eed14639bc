// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.tools.util

import javax.swing.JComponent
import javax.swing.JLabel

/** Notices shown above a diff. */
object DiffNotifications {
  @JvmStatic fun createDiffTooBig(): JComponent = JLabel("Contents are too big to be compared")
  @JvmStatic fun createError(): JComponent = JLabel("Can not calculate diff")
}
