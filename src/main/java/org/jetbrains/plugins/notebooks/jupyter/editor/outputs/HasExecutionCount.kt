/*
 * Marks output data keys that carry a cell's optional execution count.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputDataKey

interface HasExecutionCount : NotebookOutputDataKey {
  val executionCount: Int?
}
