package org.jetbrains.plugins.notebooks.ui.editor

import com.intellij.openapi.editor.colors.EditorColorsScheme
import org.jetbrains.plugins.notebooks.ui.visualization.NotebookEditorAppearance
import java.awt.Color

/** The appearance of notebook editors under the classic UI: the colours of the editor's scheme. */
object DefaultNotebookEditorAppearance : NotebookEditorAppearance {
  override fun getCaretRowColor(scheme: EditorColorsScheme): Color? = null

  override fun getGutterInputExecutionCountForegroundColor(scheme: EditorColorsScheme): Color? = scheme.defaultForeground
}
