package org.jetbrains.plugins.notebooks.visualization

import com.intellij.lang.Language
import com.intellij.lexer.Lexer
import com.intellij.openapi.editor.Document
import com.intellij.util.keyFMap.KeyFMap
import kotlin.math.max

/** Finds the cell markers of a notebook text. */
interface NotebookCellLinesLexer {
  fun markerSequence(chars: CharSequence, ordinalIncrement: Int, offsetIncrement: Int, defaultLanguage: Language): Sequence<Marker>

  /** A cell marker: cell [ordinal] of [type] starts with the marker text at [offset], [length] characters, line break included. */
  data class Marker(
    val ordinal: Int,
    val type: NotebookCellLines.CellType,
    val offset: Int,
    val length: Int,
    val data: KeyFMap,
  )

  companion object {
    /** The markers among the tokens of [lexer]: each token for which [dataFromLexer] gives a cell type and its data. */
    fun defaultMarkerSequence(
      lexer: () -> Lexer,
      dataFromLexer: (Lexer) -> Pair<NotebookCellLines.CellType, KeyFMap>?,
      chars: CharSequence,
      ordinalIncrement: Int,
      offsetIncrement: Int,
    ): Sequence<Marker> = sequence {
      val l = lexer()
      // The increments shift what is found; for example, ordinalIncrement 3 makes the first marker
      // ordinal 3, and offsetIncrement 100 moves its offset up by 100.
      l.start(chars, 0, chars.length, 0)
      var ordinal = 0
      while (l.tokenType != null) {
        // A token that dataFromLexer rejects is skipped and uses up no ordinal.
        dataFromLexer(l)?.let { (type, data) ->
          yield(Marker(ordinal++ + ordinalIncrement, type, l.tokenStart + offsetIncrement, l.tokenEnd - l.tokenStart, data))
        }
        l.advance()
      }
    }

    /**
     * The intervals of a document from its markers: each marker starts a cell that runs to the next one. Text before
     * the first marker is a cell without marker with [dataOfTextBeforeFirstMarker]; a document without markers is one
     * such cell with [dataOfDocumentWithoutMarkers].
     */
    fun defaultIntervals(
      document: Document,
      markers: List<Marker>,
      dataOfTextBeforeFirstMarker: KeyFMap,
      dataOfDocumentWithoutMarkers: KeyFMap,
    ): List<NotebookCellLines.Interval> {
      // The max keeps lastLine at 0 or above even when lineCount is 0.
      val lastLine = max(document.lineCount, 1) - 1
      if (markers.isEmpty()) {
        return listOf(NotebookCellLines.Interval(0, NotebookCellLines.CellType.RAW, 0..lastLine, NotebookCellLines.MarkersAtLines.NO,
                                                 dataOfDocumentWithoutMarkers))
      }
      val result = ArrayList<NotebookCellLines.Interval>()
      // Expects markers in document order; the cells' line ranges are cut between consecutive
      // marker lines.
      val markerLines = markers.map { document.getLineNumber(it.offset) }
      // Text above the first marker becomes a RAW cell with ordinal 0, so the marked cells then
      // number from 1.
      if (markerLines.first() > 0) {
        result.add(NotebookCellLines.Interval(0, NotebookCellLines.CellType.RAW, 0 until markerLines.first(), NotebookCellLines.MarkersAtLines.NO,
                                              dataOfTextBeforeFirstMarker))
      }
      markers.forEachIndexed { index, marker ->
        val end = markerLines.getOrNull(index + 1)?.minus(1) ?: lastLine
        // A marker at the very end of the text, with no line break, still has its own (empty) line of content.
        result.add(NotebookCellLines.Interval(result.size, marker.type, markerLines[index]..max(end, markerLines[index]),
                                              NotebookCellLines.MarkersAtLines.TOP, marker.data))
      }
      return result
    }
  }
}

/** The markers of the intervals that have one, as a lexer would find them. */
fun makeMarkersFromIntervals(document: Document, intervals: List<NotebookCellLines.Interval>): List<NotebookCellLinesLexer.Marker> =
  intervals.filter { it.markers.hasTopLine }.map { interval ->
    val line = interval.lines.first
    val start = document.getLineStartOffset(line)
    // Counts the line break into the length when there is one. For example, "#%%\n" at offset 10
    // gives start 10, end 14 and length 4; a marker on the last line without a break covers just
    // its text.
    val end = document.getLineEndOffset(line).let { if (it < document.textLength) it + 1 else it }
    NotebookCellLinesLexer.Marker(interval.ordinal, interval.type, start, end - start, interval.data)
  }
