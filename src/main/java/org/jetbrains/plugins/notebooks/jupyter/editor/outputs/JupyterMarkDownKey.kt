/*
 * Identifies a markdown output by its text, which is also its diffing content, and reports it to
 * statistics as markdown.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputDataKey
import org.jetbrains.plugins.notebooks.visualization.outputs.statistic.NotebookOutputKeyType

/**
 * This is not a data class, so two keys with equal text are still unequal objects.
 */
class JupyterMarkDownKey(val markdown: String) : NotebookOutputDataKey {
  override val statisticKey: NotebookOutputKeyType
    get() = NotebookOutputKeyType.MARKDOWN

  override val contentForDiffing: String get() = markdown
}
