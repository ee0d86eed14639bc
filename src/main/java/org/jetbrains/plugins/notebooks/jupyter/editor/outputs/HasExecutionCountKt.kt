/*
 * Links the execution count on output keys to gutter painters. These functions create a
 * JupyterExecutionCountGutterPainter, push a new count into an existing one, and report whether a
 * painter's count differs from the key's.
 */
@file:JvmName("HasExecutionCountKt")

package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputComponentFactory

fun HasExecutionCount.createGutterPainter(
  topBorderHeight: Int = 0
): NotebookOutputComponentFactory.GutterPainter {
  return JupyterExecutionCountGutterPainter(executionCount, topBorderHeight = topBorderHeight)
}

fun HasExecutionCount.updateGutterPainter(painter: NotebookOutputComponentFactory.GutterPainter?) {
  (painter as? JupyterExecutionCountGutterPainter)?.executionCount = executionCount
}

fun HasExecutionCount.shouldUpdate(painter: NotebookOutputComponentFactory.GutterPainter?): Boolean {
  // A null painter or one of another type yields false, so no update is requested.
  return (painter as? JupyterExecutionCountGutterPainter)?.let { it.executionCount != executionCount } ?: false
}
