// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.ui

import com.intellij.util.ui.components.BorderLayoutPanel
import javax.swing.JComponent
import javax.swing.border.Border
import javax.swing.border.EmptyBorder

/** Sizes and borders that scale with the screen (a scale of one here). */
object JBUI {
  @JvmStatic
  fun scale(size: Int): Int = size

  object Borders {
    @JvmStatic
    fun empty(top: Int, left: Int, bottom: Int, right: Int): Border = EmptyBorder(top, left, bottom, right)

    @JvmStatic
    fun empty(topAndBottom: Int, leftAndRight: Int): Border = empty(topAndBottom, leftAndRight, topAndBottom, leftAndRight)
  }

  object Panels {
    @JvmStatic
    fun simplePanel(center: JComponent): BorderLayoutPanel = BorderLayoutPanel().addToCenter(center)
  }
}
