// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.colors.impl

import com.intellij.openapi.editor.colors.ColorKey
import com.intellij.openapi.editor.colors.EditorColorsScheme
import com.intellij.openapi.editor.colors.EditorFontType
import java.awt.Color
import java.awt.Font

/** A colour scheme over a parent scheme: what it does not set comes from the parent. */
open class EditorColorsSchemeImpl(private val parentScheme: EditorColorsScheme) : EditorColorsScheme {
  private val colors = HashMap<ColorKey, Color?>()

  override fun getName(): String = parentScheme.name
  override fun getDefaultBackground(): Color = parentScheme.defaultBackground
  override fun getDefaultForeground(): Color = parentScheme.defaultForeground
  override fun getColor(key: ColorKey): Color? = if (key in colors) colors[key] else parentScheme.getColor(key)
  override fun setColor(key: ColorKey, color: Color?) {
    colors[key] = color
  }
  override fun getEditorFontSize2D(): Float = parentScheme.editorFontSize2D
  override fun getFont(key: EditorFontType?): Font = parentScheme.getFont(key)
}
