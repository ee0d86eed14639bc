/*
 * Defines a per-language extension that lets a notebook language build the text of a new cell,
 * shape the text of inserted cells, and allow cell type changes. The companion resolves the
 * implementation from the language of the editor's PSI file.
 */
package org.jetbrains.plugins.notebooks.core.api.actions

import com.intellij.lang.LanguageExtension
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiDocumentManager
import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookCellsContents
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

private const val ID = "org.jetbrains.plugins.notebooks.notebookCellLinesEditHelper"

interface NotebookCellLinesEditHelper {
  fun makeCell(source: String, cellType: NotebookCellLines.CellType, customHeader: String? = null): String? {
    return null
  }

  fun makeInsertedCells(notebookCellsContents: NotebookCellsContents, targetOrdinal: Int): String {
    return notebookCellsContents.rawText
  }

  fun isChangingCellTypeAllowed(): Boolean = false

  companion object : LanguageExtension<NotebookCellLinesEditHelper>(ID) {

    /**
     * Returns null when the editor has no project, when the document has no PSI file, or when no
     * extension is registered for that file's language.
     */
    fun get(editor: Editor): NotebookCellLinesEditHelper? {
      val project = editor.project ?: return null
      val document = editor.document
      val psiFile = PsiDocumentManager.getInstance(project).getPsiFile(document) ?: return null

      val forLanguage = forLanguage(psiFile.language) ?: return null

      return forLanguage
    }
  }
}
