/*
 * Turns a notebook into a plain Python script. loadContents splits the notebook text into cell
 * intervals with the Jupyter cell-lines provider. writeContents has the Python edit helper render
 * those cells as one text and writes it directly to the chosen file.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.findDocument
import com.intellij.openapi.vfs.readText
import com.intellij.openapi.vfs.writeText
import com.jetbrains.python.PythonLanguage
import org.jetbrains.plugins.notebooks.core.api.actions.NotebookCellLinesEditHelper
import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookCellsContents
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.JupyterLanguage
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLinesProvider

class ConvertJupyterToPythonAction : ConvertAction(JupyterLanguage, PythonLanguage.INSTANCE) {
  override fun loadContents(virtualFile: VirtualFile): NotebookCellsContents? {
    // A file that is not a notebook yields null, and the action then stops without writing
    // anything.
    val notebookVirtualFile = BackedNotebookVirtualFile.find(virtualFile) ?: return null
    // Prefers the open document, so unsaved edits are converted. Otherwise it builds a detached
    // DocumentImpl from the text on disk.
    val document = notebookVirtualFile.file.findDocument() ?: DocumentImpl(notebookVirtualFile.file.readText())
    val intervals = NotebookCellLinesProvider.forLanguage(sourceLanguage)?.makeIntervals(document) ?: return null
    return NotebookCellsContents(document.text, intervals, language = sourceLanguage)
  }

  override fun writeContents(virtualFile: VirtualFile, content: NotebookCellsContents, project: Project?) {
    val helper = NotebookCellLinesEditHelper.forLanguage(targetLanguage) ?: return
    val text = helper.makeInsertedCells(content, 0)
    // Writes straight to the file, replacing anything the chosen file held before.
    virtualFile.writeText(text)
  }
}
