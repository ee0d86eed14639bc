package org.jetbrains.plugins.notebooks.editor

import com.intellij.lang.Language
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiDocumentManager
import com.intellij.refactoring.suggested.endOffset
import com.intellij.refactoring.suggested.startOffset
import org.jetbrains.plugins.notebooks.core.api.lang.NotebookLanguage
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCell
import org.jetbrains.plugins.notebooks.visualization.NotebookCellInlayManager
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerFactory
import org.jetbrains.plugins.notebooks.visualization.getCell

val Editor.isNotebook: Boolean
  get() {
    val baseLanguage = language?.baseLanguage
    return baseLanguage == NotebookLanguage
  }

/**
 * Null when there is no project, the project is disposed or the document has no PSI file;
 * isNotebook is then false.
 */
val Editor.language: Language?
  get() = project?.takeIf { !it.isDisposed }
    ?.let { PsiDocumentManager.getInstance(it).getPsiFile(document) }?.language

fun Editor.getInterval(psiCell: JupyterPsiCell): NotebookCellLines.Interval? {
  // A zero-length cell yields no interval rather than the interval of whatever line its offset
  // falls on.
  if (psiCell.startOffset == psiCell.endOffset) return null
  val line = document.getLineNumber(psiCell.startOffset)
  // Takes the first interval the iterator yields from the cell's first line.
  return NotebookCellLines.get(this).intervalsIterator(line).next()
}

fun Editor.getIntervalPointer(cell: JupyterPsiCell): NotebookIntervalPointer? {
  val interval = getInterval(cell) ?: return null
  return NotebookIntervalPointerFactory.get(this).create(interval)
}

fun Editor.getIntervalPointer(index: Int): NotebookIntervalPointer? {
  // An out-of-range index gives null instead of throwing.
  val interval = NotebookCellLines.get(this).intervals.getOrNull(index) ?: return null
  return NotebookIntervalPointerFactory.get(this).create(interval)
}

fun Editor.getAllIntervalPointers(): List<NotebookIntervalPointer> {
  val factory = NotebookIntervalPointerFactory.get(this)
  return NotebookCellLines.get(this).intervals.map(factory::create)
}

internal fun getControllerInterval(
  editor: Editor,
  offset: Int,
): Pair<NotebookMarkdownInlayController, NotebookCellLines.Interval>? {
  // Checked before the document is read, so a disposed editor yields null.
  if (editor.isDisposed) return null
  val line = editor.document.getLineNumber(offset)
  return getControllerInterval(editor, editor.getCell(line))
}

internal fun getControllerInterval(
  editor: Editor,
  interval: NotebookCellLines.Interval,
): Pair<NotebookMarkdownInlayController, NotebookCellLines.Interval>? {
  if (editor.isDisposed) return null

  // Only markdown cells are searched for a markdown controller.
  if (interval.type != NotebookCellLines.CellType.MARKDOWN) {
    return null
  }

  // Null when there is no inlay manager or none of the interval's inlays is a markdown controller;
  // otherwise the first one.
  val controller = NotebookCellInlayManager.get(editor)?.inlaysForInterval(interval)
    ?.filterIsInstance<NotebookMarkdownInlayController>()
    ?.firstOrNull() ?: return null

  return Pair(controller, interval)
}
