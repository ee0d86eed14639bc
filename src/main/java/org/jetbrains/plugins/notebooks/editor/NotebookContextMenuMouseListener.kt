/*
 * Shows the editor's context menu on a right-button press or release over a cell that belongs to
 * the current cell selection. Both mouse hooks go through processEvent. processEvent filters out
 * consumed events, other buttons, out-of-range lines and unselected cells. invokePopupIfNeeded
 * then requires the editing area and a popup trigger, shows the menu for the editor's context menu
 * group id and consumes the event.
 */
package org.jetbrains.plugins.notebooks.editor

import com.intellij.openapi.editor.event.EditorMouseEvent
import com.intellij.openapi.editor.event.EditorMouseEventArea
import com.intellij.openapi.editor.event.EditorMouseListener
import com.intellij.openapi.editor.impl.ContextMenuPopupHandler
import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.visualization.getCell
import org.jetbrains.plugins.notebooks.visualization.getCellSelectionModel

internal class NotebookContextMenuMouseListener(val editor: EditorImpl) : EditorMouseListener {
  override fun mousePressed(event: EditorMouseEvent) {
    // AWT marks the popup trigger on press on some platforms and on release on others, so both
    // hooks are handled.
    processEvent(event)
  }

  override fun mouseReleased(event: EditorMouseEvent) {
    processEvent(event)
  }

  private val popupHandler = object : ContextMenuPopupHandler.ById() {
    override fun getActionGroupId(event: EditorMouseEvent) = editor.contextMenuGroupId
  }

  private fun processEvent(event: EditorMouseEvent) {
    if (event.isConsumed) return
    if (!hasContextMenuMouseButton(event.mouseEvent)) return
    assert(event.editor == editor)
    val line = event.logicalPosition.line
    // A click below the text can map to a line beyond the document, and such lines are ignored
    // before asking for the cell.
    if (line >= event.editor.document.lineCount) return
    val cellSelectionModel = editor.getCellSelectionModel() ?: return
    // Without a cell selection model or selected cells, no popup is shown.
    val selection = cellSelectionModel.selectedCells ?: return
    val currentCell = editor.getCell(line)
    if (currentCell in selection) {
      invokePopupIfNeeded(event)
    }

  }
  private fun invokePopupIfNeeded(event: EditorMouseEvent) {
    if (event.area == EditorMouseEventArea.EDITING_AREA &&
        event.mouseEvent.isPopupTrigger &&
        !event.isConsumed) {
      popupHandler.handlePopup(event)
      // Consuming the event keeps later handlers, and the second hook for the same click, from
      // opening the menu again.
      event.consume()
    }
  }
}
