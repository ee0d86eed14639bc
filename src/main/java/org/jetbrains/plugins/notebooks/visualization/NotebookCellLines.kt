package org.jetbrains.plugins.notebooks.visualization

import com.intellij.lang.Language
import com.intellij.openapi.util.Key
import com.intellij.util.keyFMap.KeyFMap

/** The cells of a notebook document as line intervals, in document order. */
interface NotebookCellLines {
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
    val language: Language? = data.get(INTERVAL_LANGUAGE_KEY)

    operator fun <V : Any> get(key: Key<V>): V? = data.get(key)

    override fun compareTo(other: Interval): Int = lines.first - other.lines.first
  }

  companion object {
    val INTERVAL_LANGUAGE_KEY: Key<Language> = Key.create("org.jetbrains.plugins.notebooks.visualization.NotebookCellLines.Interval.language")
  }
}
