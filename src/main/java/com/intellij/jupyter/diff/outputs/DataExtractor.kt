/*
 * Finds which notebook cells have outputs by asking the registered NotebookOutputDataKeyExtractor
 * extensions for each cell interval's output keys. getOutputIntervals keeps only code cells that
 * have keys, while getOutputDataKeys joins the keys of intervals of any type, in interval order.
 */
package com.intellij.jupyter.diff.outputs

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputDataKey
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputDataKeyExtractor

internal object DataExtractor {
  fun getOutputIntervals(editor: Editor): List<NotebookCellLines.Interval> {
    return NotebookCellLines.get(editor)
      .intervals.filter { interval ->
        getOutputDataKeysForInterval(editor, interval) != null &&
        interval.type == NotebookCellLines.CellType.CODE
      }
  }

  fun getOutputDataKeys(editor: Editor): List<NotebookOutputDataKey> {
    return NotebookCellLines.get(editor)
      .intervals.mapNotNull { interval ->
        getOutputDataKeysForInterval(editor, interval)
      }.flatten()
  }

  // Uses the first extractor that yields keys; an empty result counts as no outputs.
  private fun getOutputDataKeysForInterval(editor: Editor, interval: NotebookCellLines.Interval): List<NotebookOutputDataKey>? {
    // Extensions are tried in list order, and the lazy sequence stops at the first non-null list,
    // which wins even when it is empty. An editor that is not an EditorImpl gets null.
    return NotebookOutputDataKeyExtractor.EP_NAME
      .extensionList
      .asSequence()
      .mapNotNull { extractor -> (editor as? EditorImpl)?.let { impl -> extractor.extract(impl, interval) } }
      .firstOrNull()
      ?.takeIf { keys -> keys.isNotEmpty() }
  }
}
