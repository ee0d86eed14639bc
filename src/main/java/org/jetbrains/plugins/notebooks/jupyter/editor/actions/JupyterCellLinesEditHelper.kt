/*
 * Turns pasted or new cell text into notebook source by putting a "#%%" header line in front of
 * it. The header's suffix comes from the cell type or from a custom header.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.actions

import org.jetbrains.plugins.notebooks.core.api.actions.NotebookCellLinesEditHelper
import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookCellsContents
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

class JupyterCellLinesEditHelper : NotebookCellLinesEditHelper {
  override fun makeInsertedCells(notebookCellsContents: NotebookCellsContents, targetOrdinal: Int): String {
    val source = notebookCellsContents.rawText
    val markers = notebookCellsContents.copiedIntervals?.firstOrNull()?.markers
    // Text is returned as it is when the first copied interval's markers have a top line, or when
    // the text already starts with "#%%". This keeps a second header from being added.
    return if (markers?.hasTopLine == true || hasHeader(source)) {
      source
    }
    else {
      // The cell type is taken from the first copied interval only, and falls back to CODE when no
      // intervals were copied.
      val cellType = notebookCellsContents.copiedIntervals?.firstOrNull()?.type ?: NotebookCellLines.CellType.CODE
      makeCell(source, cellType)
    }
  }

  override fun makeCell(source: String, cellType: NotebookCellLines.CellType, customHeader: String?): String {
    // For example, source "x = 1" as MARKDOWN gives "#%% md\nx = 1".
    return "${makeHeader(cellType, customHeader)}\n$source"
  }

  override fun isChangingCellTypeAllowed(): Boolean {
    return true
  }

  private fun makeHeader(cellType: NotebookCellLines.CellType, customHeader: String?): String {
    // A custom header replaces the type suffix entirely, so custom header "foo" yields "#%% foo"
    // whatever the cell type.
    return if (customHeader != null) "#%% $customHeader"
    else when(cellType) {
      NotebookCellLines.CellType.CODE -> "#%%"
      NotebookCellLines.CellType.MARKDOWN -> "#%% md"
      NotebookCellLines.CellType.RAW -> "#%% raw"
    }
  }

  private fun hasHeader(source: String): Boolean {
    return source.startsWith("#%%")
  }

}
