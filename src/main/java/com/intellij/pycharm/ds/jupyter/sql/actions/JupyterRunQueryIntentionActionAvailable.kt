/*
 * Decides whether the run-query intention is offered, and turns it off inside SQL cells of backed
 * notebooks. Both entry points reduce to an offset in the host document. The file-based one maps
 * the start of an injected SQL file back to its notebook host, and the editor-based one uses the
 * caret offset directly. Anything that cannot be resolved to a notebook cell yields true, so the
 * intention stays available by default.
 */
package com.intellij.pycharm.ds.jupyter.sql.actions

import com.intellij.database.intentions.RunQueryIntentionActionAvailable
import com.intellij.injected.editor.VirtualFileWindow
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.sql.psi.impl.SqlFileImpl
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.notebook
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCell
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

class JupyterRunQueryIntentionActionAvailable : RunQueryIntentionActionAvailable {
  override fun isAvailable(editor: Editor, element: PsiFile): Boolean {
    val project = element.project

    // Only injected files carry a VirtualFileWindow, so plain files skip the notebook check.
    val virtualFile = element.originalFile.virtualFile as? VirtualFileWindow ?: return true
    val originVirtualFile = virtualFile.delegate ?: return true
    val virtualNotebook =
      BackedNotebookVirtualFile.takeIfBacked(originVirtualFile) ?: return true

    when (element) {
      is SqlFileImpl -> {
        val psiElement = PsiManager.getInstance(project).findFile(originVirtualFile)
                           ?: return true
        val document = PsiDocumentManager.getInstance(project)
                         .getDocument(psiElement) ?: return true
        // The injected file's start is converted to a host offset, which locates the cell that
        // hosts the injection.
        val elementAtCaret =
          InjectedLanguageManager.getInstance(project)
            .injectedToHost(element, element.textRange).startOffset
        return checkByOffset(virtualNotebook, document, elementAtCaret)
      }
    }
    return true
  }

  override fun isAvailable(editor: Editor): Boolean {
    val caretOffset = editor.caretModel.offset
    val project = editor.project ?: return true
    // Here the editor is the notebook itself, so the caret offset already belongs to the host
    // document.
    val originVirtualFile: VirtualFile = editor.virtualFile ?: return true
    val virtualNotebook =
      BackedNotebookVirtualFile.takeIfBacked(originVirtualFile) ?: return true
    val psiElement = PsiManager.getInstance(project).findFile(originVirtualFile) ?: return true
    val document = PsiDocumentManager.getInstance(project).getDocument(psiElement) ?: return true
    return checkByOffset(virtualNotebook, document, caretOffset)
  }

  // The intention is not offered inside SQL notebook cells
  private fun checkByOffset(notebook: BackedNotebookVirtualFile, document: Document, offset: Int): Boolean {
    val offsetLine = document.getLineNumber(offset)
    return try {
      // The ordinal of the first interval yielded from the offset's line indexes the notebook's
      // cell list.
      val interval = NotebookCellLines.get(document).intervalsIterator(offsetLine).next()
      val cell = notebook.notebook.cells[interval.ordinal] as JupyterCell

      val cellType = cell.cellType
      cellType != JupyterCellType.SQL
    }
    catch (e: IllegalStateException) {
      true
    }
  }
}
