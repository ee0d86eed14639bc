/*
 * Helpers that map between Jupyter PSI cells, notebook virtual files, editors and offsets.
 * getCells is the base: it caches the cell list on the PSI file, and the project overload, the
 * offset lookup and the index lookup all go through it. Editor-based helpers read the editor
 * stored under JUPYTER_EDITOR_KEY on the original file, and the position and document helpers
 * build on that lookup. isLastCell peeks at an interval iterator and restores its cursor.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.xdebugger.XDebuggerUtil
import com.intellij.xdebugger.XSourcePosition
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.NOTEBOOK_VIRTUAL_FILE_KEY
import org.jetbrains.plugins.notebooks.jupyter.debugger.CellSourcePosition
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterFile
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCell
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterSource
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import java.lang.invoke.MethodHandles
import java.util.ListIterator

/**
 * Stores the jupyter editor as user data on the original notebook file, where
 * getJupyterEditorByOriginalVirtualFile reads it.
 */
val JUPYTER_EDITOR_KEY: Key<Editor> = Key.create("JUPYTER_EDITOR_KEY")

private val LOG = Logger.getInstance(MethodHandles.lookup().lookupClass())

fun getCells(psiFile: PsiFile): List<JupyterPsiCell>? {
  val jupyterFile = (psiFile as? JupyterFile) ?: return null
  // The result depends on the PSI file, so it is recomputed after the file changes. Only direct
  // children of the file's first child that are cells are kept, in tree order.
  return CachedValuesManager.getCachedValue(psiFile) {
    val cells = jupyterFile.firstChild.children.filterIsInstance<JupyterPsiCell>()
    CachedValueProvider.Result(cells, psiFile)
  }
}

fun getCells(project: Project, notebookVirtualFile: BackedNotebookVirtualFile?): List<JupyterPsiCell>? {
  if (notebookVirtualFile == null) return null
  return getCells(PsiManager.getInstance(project).findFile(notebookVirtualFile.file) as JupyterFile)
}

/**
 * Finds position for the given psi [cell] in the given original [file] which is supposed to have
 * jupyter editor associated
 *
 *
 * Current implementation provides only the line position (first cell's line).
 */
fun getCellPositionForJupyterCell(file: VirtualFile, cell: JupyterPsiCell): CellSourcePosition? {
  val editor: Editor = getJupyterEditorByOriginalVirtualFile(file) ?: return null
  // The cell's start offset becomes a zero-based logical line in the jupyter editor.
  val editorPosition: LogicalPosition = editor.offsetToLogicalPosition(cell.textRange.startOffset) ?: return null

  val lineNumber = editorPosition.line

  // That editor line is used as a line of the original file, so only the line is reported and no
  // column.
  val position: XSourcePosition = XDebuggerUtil.getInstance().createPosition(file, lineNumber)
                                  ?: return null

  return CellSourcePosition(position)
}

fun getJupyterCellByOffset(project: Project, virtualFile: BackedNotebookVirtualFile?, offset: Int): JupyterPsiCell? {
  val cells: List<JupyterPsiCell> = getCells(project, virtualFile) ?: return null
  // Relies on the cells being in document order. For cells at offsets 0, 40 and 90, offset 50
  // gives the cell at 40, and an offset before the first cell gives null.
  return cells.lastOrNull { it.textOffset <= offset }
}

/**
 * Returns the jupyter *editor* associated with given original [virtualFile] or `null`
 * if there is no such editor
 */
fun getJupyterEditorByOriginalVirtualFile(virtualFile: VirtualFile): Editor? {
  // A backed file only causes an error to be logged, and the key lookup still runs on it.
  if (BackedNotebookVirtualFile.isBacked(virtualFile)) {
    LOG.error("Original notebook file is expected, but NotebookVirtualFile provided")
  }
  return virtualFile.getUserData(JUPYTER_EDITOR_KEY)
}

/**
 * Returns *document* of the jupyter editor associated with given original [virtualFile]
 */
fun getDocumentByOriginalVirtualFile(virtualFile: VirtualFile): Document? {
  return getJupyterEditorByOriginalVirtualFile(virtualFile)?.document
}

/**
 * Returns the notebook *virtual file* for the given [virtualFile]: the file itself if it is already backed,
 * otherwise the one associated with it, or `null` if there is none
 */
fun getJupyterVirtualFileByOriginalVirtualFile(virtualFile: VirtualFile): VirtualFile? {
  // Both branches yield a backed notebook wrapper, and the returned value is its file property,
  // not the wrapper itself.
  return (BackedNotebookVirtualFile.takeIfBacked(virtualFile) ?: virtualFile.getUserData(NOTEBOOK_VIRTUAL_FILE_KEY))?.file
}

fun getCellSelectionOffset(psiCell: JupyterPsiCell): Int? {
  // Returns null when the cell has no JupyterSource child.
  return PsiTreeUtil.getChildOfType(psiCell, JupyterSource::class.java)?.textOffset
}

fun JupyterPsiCell.getCellIndex(): Int {
  // Counts only sibling cells and skips other children. For siblings [cell A, whitespace, cell B],
  // B gets index 1, and a missing parent gives -1.
  return this.parent?.children.orEmpty().asSequence().filterIsInstance<JupyterPsiCell>().indexOf(this)
}

fun getPsiCell(jupyterCellIndex: Int, editor: Editor): JupyterPsiCell? {
  val project = editor.project ?: return null
  val psiDocumentManager = PsiDocumentManager.getInstance(project)
  val jupyterFile = psiDocumentManager.getPsiFile(editor.document) ?: return null
  val cells = getCells(jupyterFile) ?: return null
  // An out-of-range index is an error only when cells exist and the document is committed. With an
  // uncommitted document the PSI can lag behind the editor, so null is returned instead.
  if (jupyterCellIndex in cells.indices) return cells[jupyterCellIndex]
  if (cells.isNotEmpty() && psiDocumentManager.isCommitted(editor.document)) {
    error("index is invalid: $jupyterCellIndex, size: ${cells.size}")
  }
  else return null
}

/**
 * next() advances, hasNext() tests whether anything follows, and previous() steps back, leaving
 * the cursor where it was. The iterator must have a next element, otherwise next() throws
 * NoSuchElementException.
 */
fun isLastCell(intervalIterator: ListIterator<NotebookCellLines.Interval>): Boolean {
  intervalIterator.next()
  return !intervalIterator.hasNext().also {
    intervalIterator.previous()
  }
}
