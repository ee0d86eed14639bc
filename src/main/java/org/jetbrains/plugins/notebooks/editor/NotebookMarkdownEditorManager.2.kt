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
    return baseLanguage == NotebookLanguage.INSTANCE
  }

/**
 * Null when there is no project, the project is disposed or the document has no PSI file;
 * isNotebook is then false.
 */
val Editor.language: Language?
  get() = project?.takeIf { !it.isDisposed }
    ?.let { PsiDocumentManager.getInstance(it).getPsiFile(document) }?.language

fun getInterval(editor: Editor, psiCell: JupyterPsiCell): NotebookCellLines.Interval? {
  // A zero-length cell yields no interval rather than the interval of whatever line its offset
  // falls on.
  if (psiCell.startOffset == psiCell.endOffset) return null
  val line = editor.document.getLineNumber(psiCell.startOffset)
  // Takes the first interval the iterator yields from the cell's first line.
  return NotebookCellLines.get(editor).intervalsIterator(line).next()
}

fun getIntervalPointer(editor: Editor, cell: JupyterPsiCell): NotebookIntervalPointer? {
  val interval = getInterval(editor, cell) ?: return null
  return NotebookIntervalPointerFactory.get(editor).create(interval)
}

fun getIntervalPointer(editor: Editor, index: Int): NotebookIntervalPointer? {
  // An out-of-range index gives null instead of throwing.
  val interval = NotebookCellLines.get(editor).intervals.getOrNull(index) ?: return null
  return NotebookIntervalPointerFactory.get(editor).create(interval)
}

fun getAllIntervalPointers(editor: Editor): List<NotebookIntervalPointer> {
  val factory = NotebookIntervalPointerFactory.get(editor)
  return NotebookCellLines.get(editor).intervals.map(factory::create)
}

private fun getControllerInterval(
  editor: Editor,
  offset: Int,
): Pair<NotebookMarkdownInlayController, NotebookCellLines.Interval>? {
  // Checked before the document is read, so a disposed editor yields null.
  if (editor.isDisposed) return null
  val line = editor.document.getLineNumber(offset)
  return getControllerInterval(editor, editor.getCell(line))
}

private fun getControllerInterval(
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
