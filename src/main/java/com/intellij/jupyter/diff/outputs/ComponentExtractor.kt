/*
 * Finds the Swing components that render notebook cell outputs in an editor. Cell intervals chosen
 * by DataExtractor become document offset ranges from their first line's start to their last
 * line's end. Block inlays in each range are kept when their renderer yields an output component,
 * and getOutputComponents expands every kept renderer into its components.
 */
package com.intellij.jupyter.diff.outputs

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.Inlay
import org.jetbrains.plugins.notebooks.visualization.outputs.getNotebookCellOutputComponents
import org.jetbrains.plugins.notebooks.visualization.outputs.getNotebookInlayOutputComponent
import javax.swing.JComponent

internal object ComponentExtractor {
  fun getOutputInlays(editor: Editor): List<Inlay<*>> {
    return DataExtractor.getOutputIntervals(editor)
      .map { interval ->
        val startOffset = editor.document.getLineStartOffset(interval.lines.first)
        val endOffset = editor.document.getLineEndOffset(interval.lines.last)
        val allInlays = editor.inlayModel.getBlockElementsInRange(startOffset, endOffset)
        // Block inlays in the range whose renderer gives no output component are dropped here.
        allInlays.filter(::isOutputInlay)
      }
      .flatten()
  }

  fun getOutputComponents(editor: Editor): List<JComponent> {
    return getOutputInlays(editor)
      .map { inlay ->
        val renderer = inlay.renderer
        getNotebookCellOutputComponents(renderer)
      }.flatten()
  }

  private fun isOutputInlay(inlay: Inlay<*>): Boolean {
    return getNotebookInlayOutputComponent(inlay.renderer) != null
  }
}
