// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.ui

/** Facts about the look and feel: the stand-in has the light default theme of Linux. */
object UIUtil {
  @JvmStatic
  fun isUnderDefaultMacTheme(): Boolean = false

  @JvmStatic
  fun isUnderDarcula(): Boolean = false
}
