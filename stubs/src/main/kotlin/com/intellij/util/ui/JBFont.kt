// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.ui

import java.awt.Font

/** A font that scales with the screen (a scale of one here). */
class JBFont private constructor(font: Font) : Font(font) {
  /** This font, [size] points smaller. */
  fun lessOn(size: Float): JBFont = JBFont(deriveFont(getSize2D() - size))

  companion object {
    // Fixed here, unlike the IDE's theme font.
    @JvmStatic
    fun label(): Font = Font(Font.DIALOG, Font.PLAIN, 13)

    @JvmStatic
    fun small(): JBFont = JBFont(Font(Font.DIALOG, Font.PLAIN, 11))
  }
}
