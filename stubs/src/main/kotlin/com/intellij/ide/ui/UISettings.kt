// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.ui

/** The appearance settings: the UI font. */
class UISettings {
  var overrideLafFonts: Boolean = false
  var fontSize2D: Float = defFontSize.toFloat()
  var fontFace: String? = null
  var showEditorToolTip: Boolean = true

  companion object {
    const val defFontSize: Int = 13

    private val instance = UISettings()

    @JvmStatic
    fun getInstance(): UISettings = instance
  }
}
