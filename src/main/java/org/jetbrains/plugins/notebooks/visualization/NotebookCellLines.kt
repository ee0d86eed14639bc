package org.jetbrains.plugins.notebooks.visualization

import com.intellij.lang.Language
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import com.intellij.util.EventDispatcher
import com.intellij.util.keyFMap.KeyFMap

/** The cells of a notebook document as line intervals, in document order, kept in step with the document. */
interface NotebookCellLines {
  val intervals: List<Interval>

  /** Grows with each change of the intervals. */
  val modificationStamp: Long

  /** Told after each change of the document, with the intervals before and after it. */
  val intervalListeners: EventDispatcher<IntervalListener>

  /** The intervals from the one that holds [line] on. */
  fun intervalsIterator(line: Int = 0): ListIterator<Interval> {
    val all = intervals
    val index = all.indexOfFirst { line <= it.lines.last }.let { if (it < 0) all.size else it }
    return all.listIterator(index)
  }

  fun interface IntervalListener : java.util.EventListener {
    fun documentChanged(event: NotebookCellLinesEvent)
  }

  enum class CellType { CODE, MARKDOWN, RAW }

  /** Which of the interval's first and last lines hold a cell marker. */
  enum class MarkersAtLines(val hasTopLine: Boolean, val hasBottomLine: Boolean) {
    NO(false, false), TOP(true, false), BOTTOM(false, true), TOP_AND_BOTTOM(true, true)
  }

  /** Cell number [ordinal] of [type], over the document lines [lines], markers included; [data] holds what the lexer adds. */
  data class Interval(
    val ordinal: Int,
    val type: CellType,
    val lines: IntRange,
    val markers: MarkersAtLines,
    val data: KeyFMap,
  ) : Comparable<Interval> {
    /**
     * Read from data once, when the interval is made.
     */
    val language: Language? = data.get(INTERVAL_LANGUAGE_KEY)

    operator fun <V : Any> get(key: Key<V>): V? = data.get(key)

    /**
     * Orders by first line only, ignoring ordinal, type and data.
     */
    override fun compareTo(other: Interval): Int = lines.first - other.lines.first
  }

  companion object {
    private val CELL_LINES_KEY = Key.create<NotebookCellLines>("org.jetbrains.plugins.notebooks.visualization.NotebookCellLines")

    /** The cell lines of a document whose language has a [NotebookCellLinesProvider], made on first use. */
    fun get(document: Document): NotebookCellLines = getOrNull(document) ?: error("No notebook cell lines for $document")

    fun get(editor: Editor): NotebookCellLines = get(editor.document)

    fun hasSupport(document: Document): Boolean = getOrNull(document) != null

    fun hasSupport(editor: Editor): Boolean = hasSupport(editor.document)

    /**
     * Checked once without a lock and again under the document's lock, so concurrent first calls
     * store only one instance.
     */
    private fun getOrNull(document: Document): NotebookCellLines? = document.getUserData(CELL_LINES_KEY) ?: synchronized(document) {
      // Nothing is stored when the language has no provider, so such documents are asked again on
      // each call.
      document.getUserData(CELL_LINES_KEY) ?: NotebookCellLinesProvider.get(document)?.create(document)?.also {
        document.putUserData(CELL_LINES_KEY, it)
      }
    }

    val INTERVAL_LANGUAGE_KEY: Key<Language> = Key.create("org.jetbrains.plugins.notebooks.visualization.NotebookCellLines.Interval.language")
  }
}
