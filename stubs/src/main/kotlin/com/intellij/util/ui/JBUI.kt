// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.ui

import com.intellij.util.ui.components.BorderLayoutPanel
import javax.swing.JComponent
import java.awt.Color
import javax.swing.border.Border
import javax.swing.border.EmptyBorder

/** Sizes and borders that scale with the screen (a scale of one here). */
object JBUI {
  @JvmStatic
  fun scale(size: Int): Int = size

  @JvmStatic
  fun size(width: Int, height: Int): java.awt.Dimension = java.awt.Dimension(width, height)

  object Borders {
    // This stub returns a plain, unscaled EmptyBorder, while the host's version gives a border
    // whose insets scale with the screen.
    @JvmStatic
    fun empty(top: Int, left: Int, bottom: Int, right: Int): Border = EmptyBorder(top, left, bottom, right)

    @JvmStatic
    fun customLine(color: java.awt.Color, thickness: Int): Border = javax.swing.BorderFactory.createLineBorder(color, thickness)

    @JvmStatic
    fun empty(topAndBottom: Int, leftAndRight: Int): Border = empty(topAndBottom, leftAndRight, topAndBottom, leftAndRight)

    @JvmStatic
    fun customLine(color: java.awt.Color, top: Int, left: Int, bottom: Int, right: Int): Border =
      javax.swing.BorderFactory.createMatteBorder(top, left, bottom, right, color)

    @JvmStatic
    fun empty(): Border = EmptyBorder(0, 0, 0, 0)

    @JvmStatic
    fun empty(offsets: Int): Border = empty(offsets, offsets, offsets, offsets)

    @JvmStatic
    fun emptyLeft(offset: Int): Border = empty(0, offset, 0, 0)

    @JvmStatic
    fun customLine(color: java.awt.Color): Border = customLine(color, 1)
  }

  object Fonts {
    @JvmStatic
    fun label(): java.awt.Font = StartupUiUtil.getLabelFont()
  }

  object Panels {
    @JvmStatic
    fun simplePanel(center: JComponent): BorderLayoutPanel = BorderLayoutPanel().addToCenter(center)
  }

  /** The colours of the current look and feel. */
  object CurrentTheme {
    object Editor {
      @JvmField
      val BORDER_COLOR: java.awt.Color = java.awt.Color.GRAY
    }

    object Validator {
      /**
       * These colours are fixed in this stub, while the host's validator colours are named theme
       * colours that change with the look and feel.
       */
      @JvmStatic fun errorBorderColor(): Color = Color(0xE0, 0x60, 0x60)
      @JvmStatic fun errorBackgroundColor(): Color = Color(0xFF, 0xE6, 0xE6)
      @JvmStatic fun warningBorderColor(): Color = Color(0xE0, 0xB0, 0x50)
      @JvmStatic fun warningBackgroundColor(): Color = Color(0xFF, 0xF5, 0xDC)
    }

    object Toolbar {
      @JvmStatic
      fun horizontalToolbarInsets(): java.awt.Insets? = null
    }
  }
}
