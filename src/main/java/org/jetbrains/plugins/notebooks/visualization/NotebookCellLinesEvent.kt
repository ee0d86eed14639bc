package org.jetbrains.plugins.notebooks.visualization

import com.intellij.openapi.editor.event.DocumentEvent

/** A change of the cells: the intervals before and after a document change. */
data class NotebookCellLinesEvent(
  val documentEvent: DocumentEvent?,
  val oldIntervals: List<NotebookCellLines.Interval>,
  val newIntervals: List<NotebookCellLines.Interval>,
  val modificationStamp: Long,
) {
  /**
   * Compares the lists by value, so a document change that leaves every interval equal gives
   * false.
   */
  fun isIntervalsChanged(): Boolean = oldIntervals != newIntervals
}
