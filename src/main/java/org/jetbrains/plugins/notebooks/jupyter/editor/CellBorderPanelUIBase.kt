/*
 * Base UI for cell border panels. The preferred size is the viewport width minus the vertical
 * scrollbar, with height CELL_BORDER_HEIGHT. On paint it keeps the renderer's bounds equal to the
 * inlay's bounds, fills the clip with the editor background, and lets the subclass paint on a
 * Graphics copy before default panel painting.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.editor.impl.EditorImpl

import java.awt.Container
import java.awt.Dimension
import java.awt.Graphics

import javax.swing.JComponent
import javax.swing.plaf.PanelUI

import org.jetbrains.plugins.notebooks.ui.visualization.notebookAppearance
import org.jetbrains.plugins.notebooks.visualization.NotebookCellInlayController

abstract class CellBorderPanelUIBase(protected val editor: EditorImpl, val controller: NotebookCellInlayController?) : PanelUI() {
  protected val rectangleWidth: Int
    get() {
      val sp = editor.scrollPane

      // For example, a viewport 800 wide with a 15-wide scrollbar gives 785.
      return sp.viewport.width -sp.verticalScrollBar.width
    }

  override fun getPreferredSize(c: JComponent): Dimension =
    Dimension(rectangleWidth, editor.notebookAppearance.CELL_BORDER_HEIGHT)

  abstract fun paintBackground(g: Graphics, c: JComponent)

  override fun paint(g: Graphics, c: JComponent) {
    val g1 = g.create()
    try {
      // Skipped when there is no controller or the inlay has no bounds. Bounds are reassigned only
      // when they differ.
      controller?.inlay?.bounds?.let { bounds ->
        (controller.inlay.renderer as? Container)?.let { rendererContainer ->
          if (rendererContainer.bounds != bounds) rendererContainer.bounds = bounds
        }
      }

      g1.color = editor.backgroundColor
      val oldClip = g1.clipBounds
      g1.fillRect(oldClip.x, oldClip.y, oldClip.width, oldClip.height)

      if (editor.isMirrored && editor.editorKind == EditorKind.DIFF) {
        // widen the clip to the left in mirrored diff editors
        val mirroredOffset = 20
        // Moves the left edge 20 px further left and widens the clip by the same amount, so the
        // right edge stays put.
        g1.setClip(oldClip.x - mirroredOffset, oldClip.y, oldClip.width + mirroredOffset, oldClip.height)
      }
      paintBackground(g1, c)
    }
    finally {
      // Disposes the copy even if the subclass throws. The superclass paint then uses the original
      // Graphics.
      g1.dispose()
    }
    super.paint(g, c)
  }
}
