/*
 * Finds the notebook PSI file, PSI cell, cell/file pair or editor for an action's DataContext.
 * Most lookups scan the EDITORS_WITH_OFFSETS_DATA_KEY list and take the first editor that matches.
 * Cell lookup maps the editor's document to PSI and then to the cell at the editor's offset.
 * Editor lookups return null while the find/replace header has focus.
 */
package org.jetbrains.plugins.notebooks.core.api

import com.intellij.find.SearchReplaceComponent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataContextWrapper
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.jetbrains.plugins.notebooks.core.api.lang.NotebookLanguage
import org.jetbrains.plugins.notebooks.core.api.psi.NotebookPsiCell
import org.jetbrains.plugins.notebooks.core.api.psi.NotebookPsiFile
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.notebook
import org.jetbrains.plugins.notebooks.editor.isNotebook
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionManager
import org.jetbrains.plugins.notebooks.jupyter.editor.getCellIndex
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCell
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCell
import org.jetbrains.plugins.notebooks.visualization.EDITORS_WITH_OFFSETS_DATA_KEY
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

/**
 * Checks PSI_FILE on this context and then on each wrapped parent context; only if none yields a
 * notebook file does it fall back to the notebook editor's document.
 */
fun DataContext.getNotebookPsiFile(): NotebookPsiFile? =
  firstNotNullOfAllAncestors { PlatformDataKeys.PSI_FILE.getData(it)?.getNotebookPsiFileFromProviders() }
  ?: getNotebookEditor()?.getNotebookPsiFileFromProviders()

/**
 * Only the first EditorImpl whose file type has a notebook base language is used, together with
 * the offset paired with it.
 */
fun DataContext.getNotebookPsiCell(): NotebookPsiCell? =
  getData(EDITORS_WITH_OFFSETS_DATA_KEY)
    ?.find { (editor, _) -> editor is EditorImpl && isNotebookLanguage(editor) }
    ?.let { (editor, offset) ->
      editor
        .getNotebookPsiFileFromProviders()
        ?.findNotebookPsiCellAt(offset)
    }

/**
 * A cell that is not a JupyterPsiCell fails the require with an IllegalArgumentException rather
 * than returning null.
 */
fun DataContext.getNotebookCellAndFile(): Pair<JupyterPsiCell, BackedNotebookVirtualFile>? =
  getNotebookPsiCell()?.let { psiCell ->
    require(psiCell is JupyterPsiCell) { "$psiCell" }
    // This builds the pair as (file, cell), and the next let swaps it to (cell, file).
    with(JupyterCellExecutionManager) { psiCell.getJupyterBackedVirtualFileOrThrow() } to psiCell
  }?.let { (notebookVirtualFile, psiCell) ->
    psiCell to notebookVirtualFile
  }

/**
 * Indexes the backing notebook's cell list by the PSI cell's index, so an index outside that list
 * throws.
 */
val Pair<JupyterPsiCell, BackedNotebookVirtualFile>.asJupyterCell: JupyterCell
  get() = second.notebook.cells[first.getCellIndex()]

/**
 * Only the first notebook EditorImpl in the list is considered; if focus is in its find or replace
 * field, the result is null and later editors are not tried.
 */
fun DataContext.getNotebookEditor(): EditorImpl? {
  return (getData(EDITORS_WITH_OFFSETS_DATA_KEY)?.find {
    (it.first.takeIf { editor -> editor.isNotebook } as? EditorImpl) != null
  }?.first as? EditorImpl)?.takeIf { !hasFocusedSearchReplaceComponent(this, it) }
}

fun DataContext.getCellLinesEditor(): EditorImpl? {
  return (getData(EDITORS_WITH_OFFSETS_DATA_KEY)?.find {
    (it.first.takeIf { editor -> NotebookCellLines.hasSupport(editor) } as? EditorImpl) != null
  }?.first as? EditorImpl)?.takeIf { !hasFocusedSearchReplaceComponent(this, it) }
}

// True when focus is in the search or replace field of the editor's find/replace header.
private fun hasFocusedSearchReplaceComponent(dataContext: DataContext, editor: Editor): Boolean {
  val contextComponent = dataContext.getData(PlatformCoreDataKeys.CONTEXT_COMPONENT) ?: return false
  val searchReplaceComponent = editor.headerComponent as? SearchReplaceComponent ?: return false
  return contextComponent === searchReplaceComponent.searchTextComponent ||
         contextComponent === searchReplaceComponent.replaceTextComponent
}

/**
 * The sequence follows DataContextWrapper parents and ends at the first context that is not a
 * wrapper.
 */
private fun <T : Any> DataContext.firstNotNullOfAllAncestors(getter: (DataContext) -> T?): T? =
  generateSequence(this) { (it as? DataContextWrapper)?.parent }.firstNotNullOfOrNull(getter)

/**
 * Picks the first of the view provider's files whose language type is based on NotebookLanguage,
 * or null if there is none.
 */
private fun PsiFile.getNotebookPsiFileFromProviders(): NotebookPsiFile? =
  viewProvider.allFiles
    .firstOrNull { (it.fileType as? LanguageFileType)?.isNotebookLanguage == true }
    as NotebookPsiFile?

private val FileType.isNotebookLanguage: Boolean
  get() = (this as? LanguageFileType)?.language?.baseLanguage is NotebookLanguage

private fun isNotebookLanguage(editor: EditorImpl): Boolean {
  return editor.virtualFile?.fileType?.isNotebookLanguage ?: false
}

/**
 * Returns null when the editor has no project or its document has no PSI file.
 */
private fun Editor.getNotebookPsiFileFromProviders(): NotebookPsiFile? {
  val project = project ?: return null
  val documentManager = PsiDocumentManager.getInstance(project)
  val psiFile = documentManager.getPsiFile(document) ?: return null
  return psiFile.getNotebookPsiFileFromProviders()
}

private fun NotebookPsiFile.findNotebookPsiCellAt(offset: Int): NotebookPsiCell? {
  // The offset is clamped to 0..textLength-1, for example offset 10 with textLength 10 becomes 9
  // and -3 becomes 0. Clamping the upper bound first means an empty file gives -1 and then 0, so
  // it never throws.
  val coercedOffset = offset.coerceAtMost(textLength - 1).coerceAtLeast(0)
  // Cells are looked for among the children of the file's first child, and the first cell whose
  // range contains the offset wins.
  var cell: PsiElement? = firstChild.firstChild
  while (cell != null) {
    if (cell is NotebookPsiCell && cell.textRange.contains(coercedOffset)) {
      return cell
    }
    cell = cell.nextSibling
  }
  return null
}
