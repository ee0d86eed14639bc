// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.impl.view

import java.awt.FontMetrics

/** Measures text as the editor lays it out. */
class FontLayoutService {
  fun stringWidth(fontMetrics: FontMetrics, text: String): Int = fontMetrics.stringWidth(text)

  companion object {
    private val instance = FontLayoutService()

    @JvmStatic
    fun getInstance(): FontLayoutService = instance
  }
}
