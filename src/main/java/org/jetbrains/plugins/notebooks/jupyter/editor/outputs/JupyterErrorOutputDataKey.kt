/*
 * Immutable description of a Jupyter error output, compared by type, value and traceback.
 * contentForDiffing joins the "Type: value" string with the list's toString, giving for example
 * "KeyError: 'a' [l1, l2]".
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputDataKey
import org.jetbrains.plugins.notebooks.visualization.outputs.statistic.NotebookOutputKeyType

data class JupyterErrorOutputDataKey(val exceptionType: String, val exceptionValue: String, val traceback: List<String>) : NotebookOutputDataKey {
  override val statisticKey: NotebookOutputKeyType = NotebookOutputKeyType.ERROR

  val exceptionTypeAndValue: String
    get() = "$exceptionType: $exceptionValue"

  override val contentForDiffing: String
    get() = listOf(exceptionTypeAndValue, traceback).joinToString(" ")
}
