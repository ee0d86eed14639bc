package org.jetbrains.plugins.notebooks.visualization

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile

/** The editors of a context, each with the offset that the context is at. */
val EDITORS_WITH_OFFSETS_DATA_KEY: DataKey<List<Pair<Editor, Int>>> = DataKey.create("EDITORS_WITH_OFFSETS_DATA_KEY")

/** Keeps a notebook editor's view on the cell that the user works in while the cells above change height. */
interface NotebookCellEditorScrollingPositionKeeper {
  fun savePosition(targetLine: Int?, additionalShift: Int = 0)

  fun saveSelectedCellPosition()
}

val EDITOR_SCROLLING_POSITION_KEEPER_KEY: Key<NotebookCellEditorScrollingPositionKeeper> = Key.create("EDITOR_SCROLLING_POSITION_KEEPER_KEY")

fun Editor.getNotebookCellEditorScrollingPositionKeeper(): NotebookCellEditorScrollingPositionKeeper? =
  getUserData(EDITOR_SCROLLING_POSITION_KEEPER_KEY)

/** The editor of the context: the one with an offset in it, else the context's editor. */
fun DataContext.getAnyEditor(): EditorImpl? =
  getData(EDITORS_WITH_OFFSETS_DATA_KEY)?.firstOrNull { it.first is EditorImpl }?.first as? EditorImpl
  ?: getData(CommonDataKeys.EDITOR) as? EditorImpl

/** Whether the user may change the text of the event's editor. */
val AnActionEvent.isEditingAllowed: Boolean
  get() = dataContext.getAnyEditor()?.let { !it.isViewer && it.document.isWritable } ?: false

/** The cell that holds [line]. */
fun Editor.getCell(line: Int): NotebookCellLines.Interval = NotebookCellLines.get(this).intervalsIterator(line).next()

fun Editor.getCellByOffset(offset: Int): NotebookCellLines.Interval = getCell(document.getLineNumber(offset))

/**
 * Index into the current intervals, valid for 0 until intervals.size.
 */
fun Editor.getCellByOrdinal(ordinal: Int): NotebookCellLines.Interval = NotebookCellLines.get(this).intervals[ordinal]

/** The cells that hold some of [lines]. */
fun Editor.getCells(lines: IntRange): List<NotebookCellLines.Interval> = NotebookCellLines.get(this).getCells(lines)

fun NotebookCellLines.getCells(lines: IntRange): List<NotebookCellLines.Interval> =
  intervals.filter { it.lines.first <= lines.last && lines.first <= it.lines.last }

/** The first line after the cell's marker. */
val NotebookCellLines.Interval.firstContentLine: Int
  get() = if (markers.hasTopLine) lines.first + 1 else lines.first

/** The last line before the cell's closing marker. */
val NotebookCellLines.Interval.lastContentLine: Int
  get() = if (markers.hasBottomLine) lines.last - 1 else lines.last

val NotebookCellLines.Interval.contentLines: IntRange
  get() = firstContentLine..lastContentLine

/** The text of the cell's marker line, or null when it has none. */
fun NotebookCellLines.Interval.getTopMarker(document: Document): String? =
  if (markers.hasTopLine) document.getText(com.intellij.openapi.util.TextRange(document.getLineStartOffset(lines.first), document.getLineEndOffset(lines.first))) else null

fun NotebookCellLines.Interval.getBottomMarker(document: Document): String? =
  if (markers.hasBottomLine) document.getText(com.intellij.openapi.util.TextRange(document.getLineStartOffset(lines.last), document.getLineEndOffset(lines.last))) else null

/** The text of the cell's lines, markers included, without the last line break. */
fun Document.getText(interval: NotebookCellLines.Interval): String = linesText(interval.lines)

/** The text of the cell without its markers. */
fun Document.getContentText(interval: NotebookCellLines.Interval): String = linesText(interval.contentLines)

private fun Document.linesText(lines: IntRange): String {
  // Empty text for an empty range, an empty document, or a range that starts past the last line.
  if (lines.isEmpty() || lineCount == 0 || lines.first >= lineCount) return ""
  return charsSequence.substring(getLineStartOffset(lines.first), getLineEndOffset(minOf(lines.last, lineCount - 1)))
}

/** Keeps each notebook editor of [file] on its selected cell while the cells above change height. */
fun saveScrollingPosition(file: VirtualFile, project: Project) {
  // Editors that aren't text editors, or that have no position keeper, are skipped.
  for (fileEditor in FileEditorManager.getInstance(project).getAllEditors(file)) {
    (fileEditor as? TextEditor)?.editor?.getNotebookCellEditorScrollingPositionKeeper()?.saveSelectedCellPosition()
  }
}

/** Tells [listener] of the document's changes while this editor is open. */
fun Editor.addEditorDocumentListener(listener: com.intellij.openapi.editor.event.DocumentListener) {
  // The listener is removed when the editor is disposed. The cast throws for an editor that isn't
  // an EditorImpl.
  document.addDocumentListener(listener, (this as EditorImpl).disposable)
}
