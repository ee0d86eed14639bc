// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.ui

import javax.swing.border.Border
import javax.swing.border.EmptyBorder

/** Sizes and borders that scale with the screen. */
object JBUI {
  object Borders {
    @JvmStatic
    fun empty(top: Int, left: Int, bottom: Int, right: Int): Border = EmptyBorder(top, left, bottom, right)
  }
}
