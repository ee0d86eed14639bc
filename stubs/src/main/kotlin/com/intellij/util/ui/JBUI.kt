// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.ui

import javax.swing.border.Border
import javax.swing.border.EmptyBorder

/** Sizes and borders that scale with the screen. */
object JBUI {
  object Borders {
    @JvmStatic
    fun empty(top: Int, left: Int, bottom: Int, right: Int): Border = EmptyBorder(top, left, bottom, right)

    @JvmStatic
    fun customLine(color: java.awt.Color, thickness: Int): Border = javax.swing.BorderFactory.createLineBorder(color, thickness)

    @JvmStatic
    fun customLine(color: java.awt.Color, top: Int, left: Int, bottom: Int, right: Int): Border =
      javax.swing.BorderFactory.createMatteBorder(top, left, bottom, right, color)

    @JvmStatic
    fun empty(): Border = EmptyBorder(0, 0, 0, 0)
  }

  object CurrentTheme {
    object Editor {
      @JvmField
      val BORDER_COLOR: java.awt.Color = java.awt.Color.GRAY
    }

    object Toolbar {
      @JvmStatic
      fun horizontalToolbarInsets(): java.awt.Insets? = null
    }
  }
}
