/*
 * Turns a Python script into a Jupyter notebook. The Python cell-lines provider cuts cells from
 * the script's open document, or from its text on disk. The Jupyter helper then renders the
 * notebook text, which is written through the target's PSI document, committed and saved.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.findDocument
import com.intellij.openapi.vfs.readText
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiManager
import com.jetbrains.python.PythonLanguage
import org.jetbrains.plugins.notebooks.core.api.actions.NotebookCellLinesEditHelper
import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookCellsContents
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.JupyterLanguage
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLinesProvider

class ConvertPythonToJupyterAction : ConvertAction(PythonLanguage.INSTANCE, JupyterLanguage) {
  override fun loadContents(virtualFile: VirtualFile): NotebookCellsContents? {
    val document = virtualFile.findDocument() ?: DocumentImpl(virtualFile.readText())
    val intervals = NotebookCellLinesProvider.forLanguage(sourceLanguage)?.makeIntervals(document) ?: return null
    return NotebookCellsContents(document.text, intervals, language = sourceLanguage)
  }

  override fun writeContents(virtualFile: VirtualFile, content: NotebookCellsContents, project: Project?) {
    // PSI and document access need a project; without one the newly created file is left
    // unwritten.
    if (project == null) return
    val helper = NotebookCellLinesEditHelper.forLanguage(targetLanguage) ?: return
    // The notebook is edited through its backing file, whose document is reached through PSI.
    val notebookFile = BackedNotebookVirtualFile.find(virtualFile) ?: return
    val psiDocumentManager = PsiDocumentManager.getInstance(project)
    val psiFile = PsiManager.getInstance(project).findFile(notebookFile.file) ?: return
    val document = psiDocumentManager.getDocument(psiFile) ?: return

    val text = helper.makeInsertedCells(content, 0)
    // setText replaces the whole document, so any earlier content of the chosen file is
    // overwritten.
    document.setText(text)

    // Committing brings the PSI in line with the new text. Saving then puts the notebook on disk
    // at once rather than whenever the document is next saved.
    psiDocumentManager.commitDocument(document)

    FileDocumentManager.getInstance().saveDocument(document)
  }
}
