/*
 * Undo step that writes removed cell outputs back onto the copied intervals, while redo does
 * nothing. Contents are kept as a soft-reference copy, so undo silently restores nothing once
 * jupyterCells reads null.
 */
package org.jetbrains.plugins.notebooks.core.impl.actions

import com.intellij.openapi.command.undo.BasicUndoableAction
import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

internal class RemoveOutputsUndoableAction(
  private val editor: EditorImpl,
  notebookCellsContents: NotebookCellsContents
) : BasicUndoableAction(editor.document) {
  constructor(editor: EditorImpl, removedCells: List<NotebookCellLines.Interval>) : this(editor, NotebookCellsContents(editor, removedCells))

  /**
   * The caller's contents are not kept; only this copy outlives construction.
   */
  private val notebookCellsContentsWithSoftRef = notebookCellsContents.copyWithSoftRef()

  override fun undo() {
    val jupyterCells = notebookCellsContentsWithSoftRef.jupyterCells ?: return
    trySetJupyterOutputs(
      editor,
      NotebookCellLines.get(editor),
      notebookCellsContentsWithSoftRef.copiedIntervals!!,
      jupyterCells,
      true
    )
  }

  override fun redo() {
    // Intentionally does nothing
  }
}
