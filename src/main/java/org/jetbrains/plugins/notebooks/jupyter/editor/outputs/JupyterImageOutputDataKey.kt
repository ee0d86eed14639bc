/*
 * Identifies an image output by its data string, image format and optional execution count. As a
 * data class, equality compares all three.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputDataKey
import org.jetbrains.plugins.notebooks.visualization.outputs.statistic.NotebookOutputKeyType

data class JupyterImageOutputDataKey(
  val data: String,
  val imageFormat: JupyterOutputImageFormats,
  override val executionCount: Int?
) : NotebookOutputDataKey, HasExecutionCount {

  override val statisticKey: NotebookOutputKeyType
    get() = NotebookOutputKeyType.IMAGE

  /**
   * Only the data string is used for diffing, so a change in format or execution count alone gives
   * the same diff content.
   */
  override val contentForDiffing: String
    get() = data
}
