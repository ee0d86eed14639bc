/*
 * Gives python script editors a cell selection model that follows the caret.
 */
package com.intellij.pycharm.ds.jupyter.scripting

import com.intellij.openapi.editor.Editor
import org.jetbrains.plugins.notebooks.visualization.CaretBasedCellSelectionModel
import org.jetbrains.plugins.notebooks.visualization.NotebookCellSelectionModel
import org.jetbrains.plugins.notebooks.visualization.NotebookCellSelectionModelProvider

/**
 * @see CaretBasedCellSelectionModel
 */
internal class PythonCellSelectionModelProvider : NotebookCellSelectionModelProvider {
  /**
   * Each call builds a new caret-based model bound to the given editor, so any state lives in that
   * model and not in this provider.
   */
  override fun create(editor: Editor): NotebookCellSelectionModel {
    return CaretBasedCellSelectionModel(editor)
  }
}
