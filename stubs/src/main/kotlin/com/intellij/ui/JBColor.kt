// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui

import java.awt.Color

/** A colour of the light and of the dark theme: the stand-in's theme is the light one. */
open class JBColor(val regular: Color, val dark: Color) : Color(regular.rgb, true) {
  companion object {
    @JvmStatic
    fun isBright(): Boolean = true
  }
}
