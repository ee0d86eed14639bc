/*
 * Connects mouse clicks in a notebook editor to notebook editor modes. Clicks on inlays come
 * through an application message bus topic: they move the caret to the start of the clicked line,
 * focus the editor and set command mode. Presses in the text come through an editor mouse listener
 * and set edit mode in code and markdown cells. Both registrations are bound to the editor's
 * disposable.
 */
package org.jetbrains.plugins.notebooks.editor

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.event.EditorMouseEvent
import com.intellij.openapi.editor.event.EditorMouseListener
import com.intellij.openapi.editor.impl.EditorImpl
import java.awt.Component
import javax.swing.SwingUtilities
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.NotebookEditorMode
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.setMode
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.getCellByOffset
import org.jetbrains.plugins.notebooks.visualization.r.inlays.components.NotebookInlayMouseListener

fun installNotebookMouseManager(notebookEditor: EditorImpl) {
  // Editors that are not notebooks get no listeners.
  if (!notebookEditor.isNotebook) return

  // The topic is application-wide, so inlay clicks from every editor reach this handler, and the
  // editor check below drops the others.
  ApplicationManager.getApplication().messageBus.connect(notebookEditor.disposable)
    .subscribe(
      NotebookInlayMouseListener.topic,
      NotebookInlayMouseListener { event, editor ->
        if (editor != notebookEditor) return@NotebookInlayMouseListener
        if (hasContextMenuMouseButton(event)) return@NotebookInlayMouseListener
        val component = event.source as Component
        // The event point is relative to the inlay component. Converting it to content-component
        // coordinates lets xyToLogicalPosition find the document line.
        val point = SwingUtilities.convertPoint(component, event.point, notebookEditor.contentComponent)
        val line = notebookEditor.xyToLogicalPosition(point).line
        notebookEditor.caretModel.moveToOffset(notebookEditor.document.getLineStartOffset(line))
        notebookEditor.contentComponent.requestFocus()
        setMode(NotebookEditorMode.COMMAND)
      }
    )

  notebookEditor.addEditorMouseListener(object : EditorMouseListener {
    override fun mousePressed(event: EditorMouseEvent) {
      // Presses already consumed by another listener are left alone.
      if (event.isConsumed) return
      val mouseEvent = event.mouseEvent
      if (hasContextMenuMouseButton(mouseEvent)) return
      val editor = event.editor
      assert(editor == notebookEditor)
      val interval = editor.getCellByOffset(event.offset)
      // Any cell type other than code or markdown leaves the mode unchanged.
      when (interval.type) {
        NotebookCellLines.CellType.CODE -> setMode(NotebookEditorMode.EDIT)
        NotebookCellLines.CellType.MARKDOWN -> setMode(NotebookEditorMode.EDIT)
        else -> {}
      }
    }
  }, notebookEditor.disposable)
}
