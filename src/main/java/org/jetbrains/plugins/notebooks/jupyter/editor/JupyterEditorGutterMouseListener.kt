/*
 * Handles mouse events in the notebook gutter. A press in the line-marker area of an initialized
 * Jupyter editor is consumed and turned into a cell selection. Mouse motion tracks which gutter
 * line is hovered, stores it in notebookGutterHoverLine on the editor, and repaints the gutter so
 * that line is drawn.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.event.EditorMouseEvent
import com.intellij.openapi.editor.event.EditorMouseEventArea
import com.intellij.openapi.editor.event.EditorMouseListener
import com.intellij.openapi.editor.event.EditorMouseMotionListener
import com.intellij.openapi.editor.ex.EditorEx
import org.jetbrains.plugins.notebooks.ui.editor.notebookGutterHoverLine
import org.jetbrains.plugins.notebooks.visualization.getCell

class JupyterEditorGutterMouseListener :
    EditorMouseListener,
    EditorMouseMotionListener  {

  override fun mousePressed(event: EditorMouseEvent) {
    if (!event.shouldBeConsumed) return

    event.consume()

    val editor = event.editor
    // Clamps the line to the last document line, since a click below the text can report a line
    // past the end.
    val clickedCell = editor.getCell(minOf(event.logicalPosition.line, editor.document.lineCount - 1))
    editor.mousePressed(clickedCell, event.isCtrlPressed, event.isShiftPressed)
  }

  override fun mouseMoved(event: EditorMouseEvent) {
    if (!event.editor.isJupyterInitialized) return

    // Any position outside the line-marker area, or left of the free painters offset, clears the
    // hover.
    val newHoveredLine: Int? = if (event.area == EditorMouseEventArea.LINE_MARKERS_AREA && event.editor.isInInterestingArea(event.mouseEvent.point)) {
      event.logicalPosition.line
    }
    else {
      null
    }

    event.editor.setNewState(newHoveredLine)
  }

  override fun mouseExited(event: EditorMouseEvent) {
    event.editor.setNewState(null)
  }

  private fun Editor.setNewState(newGutterHoveredLine: Int?) {
    // Repaints only when the hovered line changes, so repeated moves over one line cost nothing.
    if (notebookGutterHoverLine != newGutterHoveredLine) {
      notebookGutterHoverLine = newGutterHoveredLine
      (this as EditorEx).gutterComponentEx.repaint()
    }
  }
}
