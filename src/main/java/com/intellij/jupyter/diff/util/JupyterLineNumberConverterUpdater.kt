/*
 * A singleton whose setConverterToEditor gives an editor's gutter a new LineNumberConverter. The
 * converter finds the notebook cell interval that holds the line and, for code cells, numbers
 * lines from that interval's first line. It returns null for other cells, and its maximum is the
 * document's line count.
 */
package com.intellij.jupyter.diff.util

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.LineNumberConverter
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

class JupyterLineNumberConverterUpdater private constructor() {
  companion object {
    private val instance = JupyterLineNumberConverterUpdater()
    fun getInstance(): JupyterLineNumberConverterUpdater = instance
  }

  fun setConverterToEditor(editor: Editor) {
    val converter = getLineNumberConverter()
    editor.gutter.setLineNumberConverter(converter)
  }

  private fun getLineNumberConverter(): LineNumberConverter {
    return object : LineNumberConverter {
      override fun convert(editor: Editor, lineNumber: Int): Int? {
        val trueLineNumber = lineNumber - 1
        val notebookCellLines = NotebookCellLines.get(editor)
        val interval = notebookCellLines.intervalsIterator(trueLineNumber).next()
        if (interval.type == NotebookCellLines.CellType.CODE && lineNumber != interval.lines.first) {
          return lineNumber - interval.lines.first - 1
        }
        return null
      }

      override fun getMaxLineNumber(editor: Editor): Int {
        return editor.document.lineCount
      }
    }
  }
}
