/*
 * Builds an interval generator that splits a notebook document into cell intervals with a Jupyter
 * lexer, and reads the Jupyter cell type stored on an interval. The generator looks up the
 * document's file and notebook on each call to find the default code language.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.util.Key
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.notebook
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType
import org.jetbrains.plugins.notebooks.visualization.IntervalsGenerator
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

/**
 * Key under which an interval carries its Jupyter cell type; jupyterCellType reads it back.
 */
val NOTEBOOK_CELL_LINES_INTERVAL_JUPYTER_CELL_TYPE: Key<JupyterCellType> =
  Key.create<JupyterCellType>("org.jetbrains.plugins.notebooks.jupyter.nbformat.jupyterCellType")

internal fun intervalsGeneratorFromLexer(lexer: JupyterCellLinesLexer): IntervalsGenerator =
  object : IntervalsGenerator {
    override fun makeIntervals(document: Document): List<NotebookCellLines.Interval> {
      // The document must belong to a file, since the file is wrapped with a non-null assertion
      // below.
      val file = FileDocumentManager.getInstance().getFile(document)
      return JupyterCellLinesProvider.Util.makeIntervals(
        lexer,
        document,
        JupyterCellLinesProvider.Util.getDefaultCodeLanguage(BackedNotebookVirtualFile(file!!).notebook)
      )
    }
  }

/**
 * Null when the interval holds no value under the cell-type key.
 */
val NotebookCellLines.Interval.jupyterCellType: JupyterCellType?
  get() = get(NOTEBOOK_CELL_LINES_INTERVAL_JUPYTER_CELL_TYPE)
