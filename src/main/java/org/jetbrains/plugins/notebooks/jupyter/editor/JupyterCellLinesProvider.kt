/*
 * Computes notebook cell intervals for a Jupyter document by lexing its full text with a
 * cell-lines lexer. makeIntervals turns the lexer's markers, plus a key map the lexer exposes,
 * into intervals through the shared default builder.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.lang.Language
import com.intellij.openapi.editor.Document
import com.intellij.util.keyFMap.KeyFMap
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook
import org.jetbrains.plugins.notebooks.visualization.NonIncrementalCellLinesProvider
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLinesLexer

internal class JupyterCellLinesProvider : NonIncrementalCellLinesProvider(
  intervalsGeneratorFromLexer(JupyterCellLinesLexer())
) {
  object Util {
    fun makeIntervals(lexer: JupyterCellLinesLexer, document: Document, language: Language): List<NotebookCellLines.Interval> {
      val chars = document.charsSequence
      // Lexing starts at offset 0 with state 0, and toList consumes the whole sequence before
      // rawData is read on the next line.
      val markers = lexer.markerSequence(chars, 0, 0, language).toList()
      @Suppress("UNCHECKED_CAST")
      val data = lexer.rawData.second as KeyFMap
      return NotebookCellLinesLexer.defaultIntervals(document, markers, data, data)
    }

    /**
     * Falls back to the notebook language itself when it has no base language.
     */
    fun getDefaultCodeLanguage(notebook: JupyterNotebook): Language = notebook.language.let { it.baseLanguage ?: it }
  }
}
