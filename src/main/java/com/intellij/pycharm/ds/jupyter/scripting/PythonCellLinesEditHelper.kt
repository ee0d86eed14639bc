package com.intellij.pycharm.ds.jupyter.scripting

import org.jetbrains.plugins.notebooks.core.api.actions.NotebookCellLinesEditHelper
import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookCellsContents
import org.jetbrains.plugins.notebooks.jupyter.JupyterLanguage
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

/**
 * Configures conversions for python script notebooks.
 * Non-code cells are converted to comment blocks.
 */
internal class PythonCellLinesEditHelper : NotebookCellLinesEditHelper {

  override fun makeCell(source: String, cellType: NotebookCellLines.CellType, customHeader: String?): String {
    // Markdown and Raw cells are converted to python comments.
    // They are not commented when customHeader is non-null.
    val isPythonCode = cellType == NotebookCellLines.CellType.CODE || customHeader != null
    // Each line, including empty ones, gets a "# " prefix; "a\n\nb" becomes "# a\n# \n# b".
    val mayBeCommentedSource = if (isPythonCode) source else source.splitToSequence("\n").joinToString("\n") { "# $it" }
    return addHeader(cellType, mayBeCommentedSource, customHeader)
  }

  /**
   * Copy-paste support.
   */
  override fun makeInsertedCells(notebookCellsContents: NotebookCellsContents, targetOrdinal: Int): String {
    val intervals = notebookCellsContents.copiedIntervals

    if (notebookCellsContents.language == JupyterLanguage && intervals != null) {
      // Pasting from another Jupyter Notebook document: each copied interval becomes a cell.
      return splitCells(notebookCellsContents.rawText, intervals).joinToString("\n") { (text, interval) ->
        val content = getContent(interval, text)
        makeCell(content, interval.type)
      }
    }

    // Pasting some raw text, possibly from another document.
    // Add a code cell header unless the text already starts with a marker.
    val source = notebookCellsContents.rawText
    // Pasting at the very first cell keeps the text as is, with no header added.
    if (targetOrdinal == 0) return source
    // If the copied text began at a marker line, it already carries its own header.
    val hasTopLine = notebookCellsContents.copiedIntervals?.firstOrNull()?.markers?.hasTopLine == true
    return when {
      hasTopLine -> source
      startsWithHeader(source) -> source
      else -> addHeader(NotebookCellLines.CellType.CODE, source, null)
    }
  }

  /**
   * Extracts the cell interval's text from [rawIntervalText], trimming marker lines if present.
   */
  private fun getContent(interval: NotebookCellLines.Interval, rawIntervalText: String): String {
    var text = rawIntervalText
    // Drops the first line, which holds the marker; text with no newline becomes unchanged.
    if (interval.markers.hasTopLine) text = text.substringAfter('\n')
    if (interval.markers.hasBottomLine) text = text.substringBeforeLast('\n')
    return text
  }

  /**
   * Intervals are consumed in order from one shared line iterator, so each cell takes the next run
   * of lines; a 3-line interval (lines 4..6) takes the next 3 raw lines.
   */
  private fun splitCells(rawText: String, intervals: List<NotebookCellLines.Interval>): List<Pair<String, NotebookCellLines.Interval>> {
    val rawLinesIterator = rawText.split('\n').iterator()
    return intervals.map { interval ->
      val linesCount = interval.lines.last - interval.lines.first + 1
      val text = rawLinesIterator.asSequence().take(linesCount).joinToString("\n")
      text to interval
    }
  }

  /**
   * The header always sits on its own line above the source.
   */
  private fun addHeader(cellType: NotebookCellLines.CellType, source: String, customHeader: String?) =
    getHeader(cellType, customHeader) + "\n" + source

  private fun getHeader(cellType: NotebookCellLines.CellType, customHeader: String?) =
    if (customHeader != null) "#%% $customHeader" else when (cellType) {
      NotebookCellLines.CellType.CODE -> "#%%"
      NotebookCellLines.CellType.MARKDOWN -> "#%% md"
      NotebookCellLines.CellType.RAW -> "#%% raw"
    }

  /**
   * Accepts both marker spellings, matching FIRST_MARKERS.
   */
  private fun startsWithHeader(source: String) = source.startsWith("#%%") || source.startsWith("# %%")
}
