/*
 * Copies an editor colour scheme but makes the plain console font one point smaller than the
 * wrapped scheme's editor font size; other font types come straight from that scheme.
 */
package org.jetbrains.plugins.notebooks.jupyter.jupyterConsole

import com.intellij.openapi.editor.colors.EditorColorsScheme
import com.intellij.openapi.editor.colors.EditorFontType
import com.intellij.openapi.editor.colors.impl.EditorColorsSchemeImpl

import java.awt.Font

class JupyterConsoleColorScheme(private val colorScheme: EditorColorsScheme) : EditorColorsSchemeImpl(colorScheme) {
  override fun getFont(key: EditorFontType?): Font {
    return if (key == EditorFontType.CONSOLE_PLAIN) {
      // An editor size of 13.0 gives 12.0.
      colorScheme.getFont(key).deriveFont(colorScheme.editorFontSize2D - 1.0f)
    }
    else colorScheme.getFont(key)
  }
}
