/*
 * Defines an extension point for turning an output's JSON data object into an output data key.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.openapi.extensions.ExtensionPointName
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputDataKey

/**
 * Extracts a [NotebookOutputDataKey] from an output's data object, or returns null.
 */
interface NotebookObjectOutputDataKeyExtractor {
  companion object {
    /**
     * Implementations register under this extension point name.
     */
    val EP_NAME: ExtensionPointName<NotebookObjectOutputDataKeyExtractor> =
      ExtensionPointName.create("org.jetbrains.plugins.notebooks.editor.outputs.notebookObjectOutputDataKeyExtractor")
  }

  /**
   * Returns null when this extractor does not handle the given data object.
   */
  fun extractKey(dataObject: ObjectNode, executionCount: Int?): NotebookOutputDataKey?

}
