// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui

import java.awt.Color

/** Colours as text. */
object ColorUtil {
  @JvmStatic
  fun isDark(color: Color): Boolean = (0.299 * color.red + 0.587 * color.green + 0.114 * color.blue) < 128

  @JvmStatic
  fun toHex(color: Color): String = "%02x%02x%02x".format(color.red, color.green, color.blue)

  /** `#rrggbb`. */
  @JvmStatic
  fun toHtmlColor(color: Color): String = String.format("#%02x%02x%02x", color.red, color.green, color.blue)
}
