/*
 * Sets a notebook cell toolbar's size and paints its background. During painting, the toolbar
 * inlay's renderer is kept at the inlay's bounds. The background is filled on a copy of the
 * Graphics before the default panel painting runs.
 */
package com.intellij.pycharm.ds.jupyter.sql.ui

import com.intellij.openapi.editor.impl.EditorImpl
import org.jetbrains.plugins.notebooks.ui.visualization.notebookAppearance
import org.jetbrains.plugins.notebooks.visualization.NotebookCellInlayController
import java.awt.Container
import java.awt.Dimension
import java.awt.Graphics
import javax.swing.JComponent
import javax.swing.plaf.PanelUI
import kotlin.math.max

/**
 * Cell toolbar panel UI that stretches the toolbar to at least the visible editor width
 * and fills its background everywhere except for the vertical scrollbar.
 */
internal class JupyterCellToolbarPanelUI(
  private val editor: EditorImpl,
  controller: NotebookCellInlayController
) : PanelUI() {

  val controller: NotebookCellInlayController = controller

  override fun getPreferredSize(c: JComponent): Dimension {
    val preferredSize = super.getPreferredSize(c)
    // A null preferred size counts as 0. For example, a preferred width of 300 with a visible
    // width of 800 gives 800, and height is never below CELL_TOOLBAR_TOTAL_HEIGHT.
    return Dimension(
      max(preferredSize?.width ?: 0, editor.scrollingModel.visibleArea.width),
      max(preferredSize?.height ?: 0, editor.notebookAppearance.CELL_TOOLBAR_TOTAL_HEIGHT)
    )
  }

  override fun paint(g: Graphics, c: JComponent) {
    // The color is set on a copy, so it does not carry into super.paint, which uses the original
    // g.
    val graphics = g.create()
    try {
      controller.inlay.bounds?.let {
        val renderer = controller.inlay.renderer
        // Bounds are reassigned only when they differ, which skips a needless change on each
        // repaint.
        if (renderer is Container && renderer.bounds != it) {
          renderer.bounds = it
        }
      }

      // fill background everywhere except for scrollbar
      graphics.color = editor.notebookAppearance.getCodeCellBackground(editor.colorsScheme)
      editor.scrollPane.run {
        // With a viewport 1000 wide and a scrollbar 15 wide, the fill covers x from 0 to 985.
        graphics.fillRect(0, 0, viewport.width - verticalScrollBar.width, c.height)
      }
    } finally {
      graphics.dispose()
    }

    super.paint(g, c)
  }
}
