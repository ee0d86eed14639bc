/*
 * Identifies a web-rendered output by its info and execution count; as a data class, two keys are
 * equal only when both match.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.JupyterWebOutputInfo
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputDataKey
import org.jetbrains.plugins.notebooks.visualization.outputs.statistic.NotebookOutputKeyType

data class JupyterBrowserOutputDataKey(
  val info: JupyterWebOutputInfo,
  override val executionCount: Int?
) : NotebookOutputDataKey, HasExecutionCount {
  override val statisticKey: NotebookOutputKeyType
    get() = NotebookOutputKeyType.BROWSER

  /**
   * For diffing, an Output is pretty-printed, while JavaScript pieces are joined with no
   * separator.
   */
  override val contentForDiffing: String
    get() = when (info) {
      is JupyterWebOutputInfo.Output -> info.output.toPrettyString()
      is JupyterWebOutputInfo.JavaScript -> info.output.joinToString("")
    }
}
