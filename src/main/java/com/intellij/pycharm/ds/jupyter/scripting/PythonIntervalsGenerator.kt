/*
 * Splits a python script document into code-cell intervals at lines that start with "#%%" or "#
 * %%". makeIntervals scans the text for a newline followed by a marker and passes the marker's
 * line to addInterval. That call closes the current cell on the line above the marker. A last call
 * closes the final cell at the end of the document. Every interval shares one data map that tags
 * it with the python language.
 */
package com.intellij.pycharm.ds.jupyter.scripting

import com.intellij.openapi.editor.Document
import com.intellij.util.keyFMap.KeyFMap
import com.jetbrains.python.PythonLanguage
import org.jetbrains.plugins.notebooks.visualization.IntervalsGenerator
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import kotlin.math.max

internal class PythonIntervalsGenerator : IntervalsGenerator {
  private val intervalData = KeyFMap.EMPTY_MAP.plus(NotebookCellLines.INTERVAL_LANGUAGE_KEY, PythonLanguage.INSTANCE)

  override fun makeIntervals(document: Document): List<NotebookCellLines.Interval> {
    val intervals = ArrayList<NotebookCellLines.Interval>()
    val text = document.charsSequence
    val hasFirstMarker = FIRST_MARKERS.any(text::startsWith)
    var markerPos = 0
    while (true) {
      // Searches from the last position for "\n#", then checks whether one of the two full newline
      // markers follows it.
      markerPos = text.indexOf(NEW_LINE_MARKER_PREFIX, markerPos)
      if (markerPos == -1) break
      val marker = NEW_LINE_MARKERS.firstOrNull {
        markerPos + it.length <= text.length && text.subSequence(markerPos, markerPos + it.length).toString() == it
      }
      // Not a marker: steps past the newline and '#' and keeps scanning.
      if (marker == null) markerPos += 2
      else {
        markerPos += marker.length
        // The position now lies just after the marker, still on the marker line, so the cell
        // before it ends on the line above.
        val newMarkerLine = document.getLineNumber(markerPos)
        addInterval(intervals, newMarkerLine, hasFirstMarker)
      }
    }
    addInterval(intervals, max(document.lineCount, 1), hasFirstMarker)
    return intervals
  }

  private fun addInterval(arr: ArrayList<NotebookCellLines.Interval>, newLine: Int, hasFirstMarker: Boolean) {
    val startLine = arr.lastOrNull()?.let { it.lines.last + 1 } ?: 0
    val isRaw = arr.isEmpty() && !hasFirstMarker
    val markerAtLines = if (isRaw) NotebookCellLines.MarkersAtLines.NO else NotebookCellLines.MarkersAtLines.TOP
    arr.add(NotebookCellLines.Interval(arr.size, NotebookCellLines.CellType.CODE, startLine until newLine, markerAtLines, intervalData))
  }
}
