package org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.event.CaretEvent
import com.intellij.openapi.editor.event.CaretListener

/** Keeps an editor in step with the mode: in command mode its carets select no text. */
class NotebookEditorModeListenerAdapter(private val editor: Editor) : NotebookEditorModeListener, CaretListener {
  override fun onModeChange(mode: NotebookEditorMode) {
    if (mode == NotebookEditorMode.COMMAND) removeTextSelection()
  }

  override fun caretPositionChanged(event: CaretEvent) {
    // A caret move in command mode may bring a selection with it, so it is cleared at once.
    if (currentMode() == NotebookEditorMode.COMMAND) removeTextSelection()
  }

  private fun removeTextSelection() {
    // Clears every caret, since one editor may have several.
    editor.caretModel.allCarets.forEach { it.removeSelection() }
  }
}
