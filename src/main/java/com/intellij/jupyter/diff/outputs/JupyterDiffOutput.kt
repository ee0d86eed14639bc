/*
 * Test-only entry points into the notebook output diff code. The editor overloads build a fresh
 * JupyterDiffOutputViewer and call it in a fixed order: load output components, compute output key
 * differences, then highlight. They return the changed components per editor for a two-way or
 * three-way comparison. The other functions pass straight through to OutputKeysComparator,
 * ComponentExtractor and DataExtractor, so tests can reach these internal objects.
 */
package com.intellij.jupyter.diff.outputs

import com.intellij.diff.util.MergeRange
import com.intellij.diff.util.Range
import com.intellij.openapi.editor.Editor
import org.jetbrains.annotations.TestOnly
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputDataKey
import javax.swing.JComponent

@TestOnly
fun getOutputChangedComponents(editor1: Editor, editor2: Editor): Pair<List<JComponent>, List<JComponent>> {
  val outputViewer = JupyterDiffOutputViewer()
  outputViewer.loadOutputComponents(editor1, editor2)
  // Key differences are computed only after the components of both editors are loaded, and
  // highlighting runs last.
  outputViewer.loadOutputKeysDifferences(editor1, editor2)
  return outputViewer.highlightChangedOutputs(editor1, editor2)
}

@TestOnly
fun getOutputChangedComponents(editor1: Editor, editor2: Editor, editor3: Editor): Triple<List<JComponent>, List<JComponent>, List<JComponent>> {
  val outputViewer = JupyterDiffOutputViewer()
  // All three editors are loaded and diffed before the highlighting step.
  outputViewer.loadOutputComponents(editor1, editor2, editor3)
  outputViewer.loadOutputKeysDifferences(editor1, editor2, editor3)
  return outputViewer.highlightChangedOutputs(editor1, editor2, editor3)
}

/**
 * Two-way comparison of output key lists, reported as diff Range values.
 */
@TestOnly
fun compareOutputKeys(keys1: List<NotebookOutputDataKey>, keys2: List<NotebookOutputDataKey>): List<Range> {
  return OutputKeysComparator.compare(keys1, keys2)
}

/**
 * Three-way variant, which returns MergeRange values instead of Range.
 */
@TestOnly
fun compareOutputKeys(keys1: List<NotebookOutputDataKey>, keys2: List<NotebookOutputDataKey>, keys3: List<NotebookOutputDataKey>): List<MergeRange> {
  return OutputKeysComparator.compare(keys1, keys2, keys3)
}

@TestOnly
fun getOutputComponents(editor: Editor): List<JComponent> {
  return ComponentExtractor.getOutputComponents(editor)
}

/**
 * Returns only code cells that have output keys, as selected in DataExtractor.
 */
@TestOnly
fun getOutputIntervals(editor: Editor): List<NotebookCellLines.Interval> {
  return DataExtractor.getOutputIntervals(editor)
}

@TestOnly
fun getOutputDataKeys(editor: Editor): List<NotebookOutputDataKey> {
  return DataExtractor.getOutputDataKeys(editor)
}
