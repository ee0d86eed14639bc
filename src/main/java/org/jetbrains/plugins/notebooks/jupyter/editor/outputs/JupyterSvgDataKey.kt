package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputDataKey
import org.jetbrains.plugins.notebooks.visualization.outputs.statistic.NotebookOutputKeyType

/**
 * [svg] - a text of the SVG to be displayed.
 */
data class JupyterSvgDataKey(val svg: String) : NotebookOutputDataKey {
  override val statisticKey: NotebookOutputKeyType = NotebookOutputKeyType.SVG

  /**
   * The raw SVG text is what diffing compares, so any change to the markup counts as a changed
   * output.
   */
  override val contentForDiffing: Any get() = svg
}
