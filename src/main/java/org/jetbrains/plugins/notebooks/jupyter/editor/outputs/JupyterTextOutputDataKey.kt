/*
 * Carries the text lines of a stream output, with its execution count and stream type, which
 * defaults to standard output.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import com.intellij.execution.process.ProcessOutputType
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputDataKey
import org.jetbrains.plugins.notebooks.visualization.outputs.statistic.NotebookOutputKeyType

class JupyterTextOutputDataKey(
  val strings: List<String>,
  override val executionCount: Int?,
  val streamType: ProcessOutputType = ProcessOutputType.STDOUT
) : NotebookOutputDataKey, HasExecutionCount {

  override val statisticKey: NotebookOutputKeyType = NotebookOutputKeyType.TEXT

  /**
   * Lines are joined with spaces, so ["a", "b"] and ["a b"] diff as equal.
   */
  override val contentForDiffing: String
    get() = strings.joinToString(" ")
}
