package org.jetbrains.plugins.notebooks.editor

import com.intellij.find.SearchReplaceComponent
import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.actionSystem.ex.ActionManagerEx
import com.intellij.openapi.editor.event.CaretEvent
import com.intellij.openapi.editor.event.CaretListener
import com.intellij.openapi.editor.impl.EditorImpl
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.NotebookEditorMode
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.currentMode
import org.jetbrains.plugins.notebooks.visualization.getCell

internal class JupyterMarkdownEditorCaretListener(val editor: EditorImpl) : CaretListener {
  override fun caretPositionChanged(event: CaretEvent) {
    // Ignore caret moves caused by "Introduce..." actions.
    val lastPreformedActionId = ActionManagerEx.getInstanceEx().lastPreformedActionId
    if (lastPreformedActionId?.startsWith("Introduce") == true) return

    val cell = editor.getCell(event.newPosition.line)
    val notebookMarkdownEditorManager = NotebookMarkdownEditorManager.get(editor)
    // While a find/replace header is open, the cell under the caret has its rendering disabled on
    // every caret move, so search hits in Markdown source stay visible.
    val hasSearchReplaceComponent = editor.headerComponent != null && editor.headerComponent is SearchReplaceComponent
    if (hasSearchReplaceComponent) { // a find/replace header is shown
      notebookMarkdownEditorManager.disableRenderingForCell(cell, false)
      return
    }

    // react only when the caret has just entered the cell
    val firstLine = cell.lines.first
    val lastLine = cell.lines.last
    // True only on the move from outside the cell's line range to inside it; moves within the cell
    // return early.
    val isJustEntered = event.newPosition.line in firstLine..lastLine && event.oldPosition.line !in firstLine..lastLine
    if (!isJustEntered) return

    // The raw AWT event that caused the move, used to tell keyboard from mouse navigation.
    val uiEvent = IdeEventQueue.getInstance().trueCurrentEvent

    // skip caret moves caused by key presses
    if (uiEvent.id == KeyEvent.KEY_PRESSED) return

    // a left mouse press or release on a rendered Markdown cell in Edit mode disables its rendering
    if (uiEvent is MouseEvent) {
      if (notebookMarkdownEditorManager.shouldCreateMarkdownInlay(cell) && currentMode() == NotebookEditorMode.EDIT) {
        // Only the left button counts, on either press or release; drags, other buttons and clicks
        // outside Edit mode leave the rendering as it is.
        val shouldDisableRendering = uiEvent.button == MouseEvent.BUTTON1 && (uiEvent.id == MouseEvent.MOUSE_PRESSED || uiEvent.id == MouseEvent.MOUSE_RELEASED)
        if (shouldDisableRendering) {
          notebookMarkdownEditorManager.disableRenderingForCell(cell, true)
        }
      }
    }
  }
}
