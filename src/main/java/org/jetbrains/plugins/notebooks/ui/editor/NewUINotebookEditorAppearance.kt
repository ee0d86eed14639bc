package org.jetbrains.plugins.notebooks.ui.editor

import com.intellij.openapi.editor.colors.EditorColorsScheme
import org.jetbrains.plugins.notebooks.ui.visualization.NotebookEditorAppearance
import java.awt.Color

/** The appearance of notebook editors under the new UI: the cell under the caret has a stripe of its own colour. */
object NewUINotebookEditorAppearance : NotebookEditorAppearance by DefaultNotebookEditorAppearance {
  /**
   * Uses the edit-mode stripe colour in both modes; everything else delegates to the classic
   * appearance.
   */
  override fun getCaretRowColor(scheme: EditorColorsScheme): Color? =
    scheme.getColor(DefaultNotebookEditorAppearance.CELL_UNDER_CARET_EDITOR_MODE_STRIPE_COLOR)
}

/** The appearance of notebook diff editors under the new UI: as [NewUINotebookEditorAppearance], without execution counts. */
object NewUINotebookDiffEditorAppearance : NotebookEditorAppearance by NewUINotebookEditorAppearance {
  /**
   * All other members, the caret stripe included, still come from NewUINotebookEditorAppearance.
   */
  override fun shouldShowExecutionCounts(): Boolean = false
}
