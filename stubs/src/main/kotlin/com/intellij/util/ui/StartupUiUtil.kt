// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.ui

import java.awt.Font

/** Fonts of the UI. */
object StartupUiUtil {
  /**
   * Fixed here, unlike the IDE's theme font.
   */
  @JvmStatic
  fun getLabelFont(): Font = Font(Font.DIALOG, Font.PLAIN, 13)
}
