package org.jetbrains.plugins.notebooks.visualization.outputs

import org.jetbrains.plugins.notebooks.visualization.outputs.statistic.NotebookOutputKeyType

/**
 * One output of a cell, as the editor renders it: a factory turns the key into a component.
 */
interface NotebookOutputDataKey {
  /** What the notebook diff compares for this output. */
  val contentForDiffing: Any

  /** The kind of output reported to usage statistics. */
  val statisticKey: NotebookOutputKeyType
}
