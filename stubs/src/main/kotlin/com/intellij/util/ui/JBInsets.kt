// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.ui

import java.awt.Insets

/** Insets that scale with the screen. */
class JBInsets(top: Int, left: Int, bottom: Int, right: Int) : Insets(top, left, bottom, right) {
  companion object {
    @JvmStatic
    fun emptyInsets(): JBInsets = JBInsets(0, 0, 0, 0)
  }
}
