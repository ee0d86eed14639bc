package org.jetbrains.plugins.notebooks.visualization.outputs

import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.extensions.ExtensionPointName
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

/**
 * Gives the keys of a cell's outputs, one for each output that the editor shows.
 */
interface NotebookOutputDataKeyExtractor {
  /** Null when this extractor does not handle [editor] or [interval]'s cell. */
  fun extract(editor: EditorImpl, interval: NotebookCellLines.Interval): List<NotebookOutputDataKey>?

  companion object {
    // Extractors are asked in registration order. The first one that returns a non-null list
    // decides a cell's keys. An empty list from it means the cell gets no output inlay.
    @JvmField
    val EP_NAME: ExtensionPointName<NotebookOutputDataKeyExtractor> =
      ExtensionPointName.create("org.jetbrains.plugins.notebooks.editor.outputs.notebookOutputDataKeyExtractor")
  }
}
