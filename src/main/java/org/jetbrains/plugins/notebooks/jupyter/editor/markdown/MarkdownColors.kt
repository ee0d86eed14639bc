/*
 * Reads the global editor color scheme once, at construction. The background is the scheme
 * default; the foreground is the console normal-output color, or the default foreground when that
 * is unset.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.markdown

import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.editor.colors.EditorColorsManager
import java.awt.Color

internal class MarkdownColors {
  val foreground: Color

  val background: Color

  init {
    EditorColorsManager.getInstance().globalScheme.let {
      background = it.defaultBackground
      foreground = it.getAttributes(ConsoleViewContentType.NORMAL_OUTPUT_KEY).foregroundColor ?: it.defaultForeground
    }
  }

}
