// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.components

import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel

/** A component at the left and one at the right. */
class TwoSideComponent(left: JComponent, right: JComponent) : JPanel(BorderLayout()) {
  init {
    add(left, BorderLayout.WEST)
    add(right, BorderLayout.EAST)
  }
}
