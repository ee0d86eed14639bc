/*
 * Puts each cell's inlay gutter markers into the editor's markup model and redoes that whenever
 * the inlay manager reports a change. install chains its listener after any existing one and
 * places markers once right away; nothing happens when the editor has no inlay manager.
 */
package org.jetbrains.plugins.notebooks.visualization

import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.editor.markup.RangeHighlighter

/** Puts the gutter markers of a notebook editor's cell inlays on their cells' lines, again each time the inlays change. */
class NotebookGutterLineMarkerManager private constructor(private val editor: EditorImpl, private val manager: NotebookCellInlayManager) {
  private var markers: List<RangeHighlighter> = emptyList()

  private fun putMarkers() {
    markers.forEach(editor.markupModel::removeHighlighter)
    // Diffing against this snapshot records only the highlighters created below, so the next call
    // removes just those.
    val before = editor.markupModel.allHighlighters.toSet()
    for (interval in NotebookCellLines.get(editor).intervals) {
      manager.inlaysForInterval(interval).forEach { it.createGutterRendererLineMarker(editor, interval) }
    }
    markers = editor.markupModel.allHighlighters.filter { it !in before }
  }

  companion object {
    fun install(editor: EditorImpl) {
      val manager = NotebookCellInlayManager.get(editor) ?: return
      val markerManager = NotebookGutterLineMarkerManager(editor, manager)
      val previous = manager.changedListener
      manager.changedListener = object : InlaysChangedListener {
        override fun inlaysChanged() {
          previous?.inlaysChanged()
          markerManager.putMarkers()
        }
      }
      markerManager.putMarkers()
    }
  }
}
