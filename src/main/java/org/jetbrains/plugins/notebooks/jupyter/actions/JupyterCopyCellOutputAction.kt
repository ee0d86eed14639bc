/*
 * Puts the text of the current cell's outputs on the system clipboard, using the cell's index to
 * find them.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.ide.CopyPasteManager
import java.awt.datatransfer.StringSelection
import org.jetbrains.plugins.notebooks.core.api.getNotebookCellAndFile
import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookEditorActionBase
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.getCellOutputsTextToCopy
import org.jetbrains.plugins.notebooks.jupyter.editor.getCellIndex

internal class JupyterCopyCellOutputAction private constructor() : NotebookEditorActionBase() {
  override fun actionPerformed(e: AnActionEvent) {
    val (psiCell, file) = e.dataContext.getNotebookCellAndFile() ?: return
    val ordinal = psiCell.getCellIndex()
    // If the cell has no copyable output text, the clipboard is left unchanged.
    val consolidatedStrings = getCellOutputsTextToCopy(file.file, ordinal) ?: return
    CopyPasteManager.getInstance().setContents(StringSelection(consolidatedStrings))
  }
}
