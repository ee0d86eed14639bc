/*
 * Watches caret moves and tells the notebook Markdown editor manager when a key press brings the
 * caret into this controller's cell. Moves after an action whose id starts with "Introduce", moves
 * that stay inside or outside the cell, and entries not caused by a key press are ignored.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.markdown

import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.actionSystem.ex.ActionManagerEx
import com.intellij.openapi.editor.event.CaretEvent
import com.intellij.openapi.editor.event.CaretListener
import org.jetbrains.plugins.notebooks.editor.NotebookMarkdownEditorManager
import java.awt.event.KeyEvent

internal class JupyterMarkdownInlayCaretListener(val controller: JupyterMarkdownInlayController) : CaretListener {
  override fun caretPositionChanged(event: CaretEvent) {
    val lastPreformedActionId = ActionManagerEx.getInstanceEx().lastPreformedActionId
    if (lastPreformedActionId != null && lastPreformedActionId.startsWith("Introduce")) {
      return
    }
    val lines = controller.interval?.lines ?: return
    val isJustEntered = event.newPosition.line in lines && event.oldPosition.line !in lines
    if (!isJustEntered) {
      return
    }
    val currentEvent = IdeEventQueue.getInstance().trueCurrentEvent
    // The AWT event being processed decides; a mouse click that moves the caret in does not
    // notify.
    if (currentEvent.id == KeyEvent.KEY_PRESSED) {
      NotebookMarkdownEditorManager.get(controller.editor).userMovedCaretToCellWithKeyboard(controller)
    }
  }
}
