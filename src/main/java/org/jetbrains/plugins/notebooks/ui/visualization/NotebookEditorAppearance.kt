package org.jetbrains.plugins.notebooks.ui.visualization

import com.intellij.openapi.editor.colors.EditorColorsScheme
import java.awt.Color

/** The colours of a notebook editor, taken from its colour scheme. */
interface NotebookEditorAppearance {
  fun getCaretRowColor(scheme: EditorColorsScheme): Color?

  fun getGutterInputExecutionCountForegroundColor(scheme: EditorColorsScheme): Color?
}
