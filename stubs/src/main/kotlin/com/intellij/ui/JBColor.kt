// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui

import java.awt.Color

/** A colour for the light and the dark theme (the light one here). */
open class JBColor(regular: Color, val dark: Color) : Color(regular.rgb, true) {
  companion object {
    @JvmField
    val GRAY: JBColor = JBColor(Color.GRAY, Color.GRAY)

    @JvmStatic
    fun border(): Color = Color(0xD1D1D1)

    /**
     * Always true here; the IDE's follows the theme.
     */
    @JvmStatic
    fun isBright(): Boolean = true

    /** The theme's colour of that name: here the light default. */
    @JvmStatic
    fun namedColor(propertyName: String, defaultValueRGB: Int, darkValueRGB: Int): JBColor = JBColor(Color(defaultValueRGB), Color(darkValueRGB))
  }
}
