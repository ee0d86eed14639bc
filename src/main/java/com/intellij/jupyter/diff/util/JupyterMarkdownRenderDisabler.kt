/*
 * Turns off rendered Markdown previews in the editors of diff and merge viewers so that Markdown
 * cells show as plain text. Depending on the viewer type, it works per editor side, either over
 * every cell or over the cells covered by the viewer's change ranges. Every path ends in one
 * per-line routine. That routine finds the cell at a line, keeps it only if it is Markdown, and
 * asks the notebook editor manager to stop rendering its first Markdown inlay controller.
 */
package com.intellij.jupyter.diff.util

import com.intellij.diff.FrameDiffTool
import com.intellij.diff.merge.MergeThreesideViewer
import com.intellij.diff.merge.TextMergeChange
import com.intellij.diff.tools.simple.SimpleDiffChange
import com.intellij.diff.tools.simple.SimpleDiffViewer
import com.intellij.diff.tools.simple.SimpleOnesideDiffViewer
import com.intellij.diff.tools.simple.SimpleThreesideDiffChange
import com.intellij.diff.tools.simple.SimpleThreesideDiffViewer
import com.intellij.diff.util.Side
import com.intellij.diff.util.ThreeSide
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.annotations.TestOnly
import org.jetbrains.plugins.notebooks.editor.NotebookMarkdownEditorManager
import org.jetbrains.plugins.notebooks.editor.NotebookMarkdownInlayController
import org.jetbrains.plugins.notebooks.visualization.NotebookCellInlayManager
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

/**
 * The constructor is private and the companion holds the one shared instance. The class keeps no
 * fields, so every caller works through the same stateless object.
 */
class JupyterMarkdownRenderDisabler private constructor() {
  companion object {
    private val instance = JupyterMarkdownRenderDisabler()
    fun getInstance() = instance
  }

  /**
   * Dispatches on the viewer's concrete type; a viewer that matches none of the four branches is
   * left untouched.
   */
  fun disableRender(viewer: FrameDiffTool.DiffViewer) {
    when (viewer) {
      is SimpleOnesideDiffViewer -> disableRenderOneSide(viewer)
      is SimpleDiffViewer -> disableRenderTwoSide(viewer)
      is SimpleThreesideDiffViewer -> disableRenderThreeSide(viewer)
      is MergeThreesideViewer -> disableRenderMergeThreeSide(viewer)
    }
  }

  private fun disableRenderOneSide(viewer: SimpleOnesideDiffViewer) {
    val editor = viewer.editor
    val intervals = getIntervalsFromLine(editor, 0)
    intervals.forEach {
      stopRenderingByLine(editor, it.lines.first + 1)
    }
  }

  private fun disableRenderTwoSide(viewer: SimpleDiffViewer) {
    for (side in Side.values()) {
      disableRenderByTwoSide(viewer, side)
    }
  }

  private fun disableRenderThreeSide(viewer: SimpleThreesideDiffViewer) {
    for (threeSide in ThreeSide.values()) {
      disableRenderByThreeSide(viewer, threeSide)
    }
  }

  private fun disableRenderMergeThreeSide(viewer: MergeThreesideViewer) {
    for (threeSide in ThreeSide.values()) {
      disableRenderByThreeSideMerge(viewer, threeSide)
    }
  }

  private fun disableRenderByTwoSide(viewer: SimpleDiffViewer, side: Side) {
    val editor = viewer.getEditor(side)
    val changes = viewer.diffChanges
    // Start and end lists come from the same change list in the same order, so index j of both
    // describes one change, as stopRenderingByLines expects.
    val startLines = changes.map { it.getStartLine(side) }
    val endLines = changes.map { it.getEndLine(side) }
    stopRenderingByLines(editor, startLines, endLines)
  }

  private fun disableRenderByThreeSide(viewer: SimpleThreesideDiffViewer, threeSide: ThreeSide) {
    val editor = viewer.getEditor(threeSide)
    val changes = viewer.changes
    val startLines = changes.map { it.getStartLine(threeSide) }
    val endLines = changes.map { it.getEndLine(threeSide) }
    stopRenderingByLines(editor, startLines, endLines)
  }

  private fun disableRenderByThreeSideMerge(viewer: MergeThreesideViewer, threeSide: ThreeSide) {
    val editor = viewer.getEditor(threeSide)
    val changes = viewer.changes
    val startLines = changes.map { it.getStartLine(threeSide) }
    val endLines = changes.map { it.getEndLine(threeSide) }
    stopRenderingByLines(editor, startLines, endLines)
  }

  @TestOnly
  fun stopRenderingInEditor(editor: Editor) {
    // Test helper that stops rendering for every cell, looking each up by its own first line.
    NotebookCellLines.get(editor).intervals.forEach {
      stopRenderingByLine(editor, it.lines.first)
    }
  }

  @TestOnly
  fun stopRenderingByOrdinal(editor: Editor, ordinal: Int) {
    // The ordinal indexes the cell list directly, so a value outside it throws from the list
    // access.
    stopRenderingByLine(editor, NotebookCellLines.get(editor).intervals[ordinal].lines.first)
  }

  private fun stopRenderingByLines(editor: Editor, startLines: List<Int>, endLines: List<Int>) {
    // The lists are paired by index, so their lengths must match.
    assert(startLines.size == endLines.size)
    for (j in startLines.indices) {
      val startLine = startLines[j]
      val endLine = endLines[j]
      for (interval in getIntervalsFromLine(editor, startLine)) {
        stopRenderingByLine(editor, interval.lines.first + 1)
        // stop once the cell containing the end of the change is handled
        if (endLine in interval.lines) break
      }
    }
  }

  private fun stopRenderingByLine(editor: Editor, line: Int) {
    // Only the first interval the iterator yields is used; non-Markdown cells and editors without
    // an inlay manager are skipped without error.
    val interval = NotebookCellLines.get(editor).intervalsIterator(line).next()
    if (interval.type != NotebookCellLines.CellType.MARKDOWN) return
    val manager = NotebookCellInlayManager.get(editor) ?: return
    val inlays = manager.inlaysForInterval(interval)
    // Only the first Markdown controller among the cell's inlays is stopped, and the cast to
    // EditorImpl throws for any other editor type.
    inlays?.firstNotNullOfOrNull { (it as? NotebookMarkdownInlayController) }?.let {
      NotebookMarkdownEditorManager.get(editor as EditorImpl).stopRendering(it, interval)
    }
  }

  private fun getIntervalsFromLine(editor: Editor, line: Int): List<NotebookCellLines.Interval> {
    // Collects every interval from the iterator's starting point to the end of the document.
    val list = NotebookCellLines.get(editor).intervalsIterator(line).asSequence().toList()
    return list
  }
}
