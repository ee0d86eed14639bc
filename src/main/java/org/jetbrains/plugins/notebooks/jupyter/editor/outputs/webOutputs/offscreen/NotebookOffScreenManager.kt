/*
 * Owns one off-screen browser and raster per editor and hands out a Swing component for each cell
 * output, each showing its slice of the shared raster. changeCellBounds caches bounds by id. It
 * then either creates a cell's view port on first placement or moves existing ones in one batch.
 * Editor resizes are merged on a queue into raster width changes, and the raster reports these
 * back to the browser as a resize. The raster, browser and queue are disposed with this manager.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Disposer
import com.intellij.ui.jcef.JBCefOsrHandlerBrowser
import com.intellij.util.ui.update.MergingUpdateQueue
import com.intellij.util.ui.update.Update
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.CellOutputBounds
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen.raster.JcefOffScreenRaster
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen.raster.JcefOffscreenPortPositionRo
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen.raster.JcefOffscreenViewPortRo
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import javax.swing.JComponent
import javax.swing.SwingUtilities

class NotebookOffScreenManager(
  private val editor: Editor,
  url: String?,
) : Disposable {

  /**
   * Last known bounds per cell id, kept even for cells not created yet so createCellOutput can
   * place them at once.
   */
  private val cellOutputBounds = HashMap<String, CellOutputBounds>()
  private val cellOutputs = HashMap<String, NotebookOffscreenCellOutput>()

  private val raster: JcefOffScreenRaster
  private val popupManager: NotebookPopupManager

  private val cefHandler: NotebookCefRenderHandler

  internal val browser: JBCefOsrHandlerBrowser

  private val cefManager: NotebookCefManager

  private val queue: MergingUpdateQueue

  private val componentListener: ComponentAdapter

  init {
    raster = JcefOffScreenRaster(editor.component.visibleRect.width, editor.component.visibleRect.height).also { Disposer.register(this, it) }
    popupManager = NotebookPopupManager()
    cefHandler = NotebookCefRenderHandler(popupManager, raster)

    // the url is passed only here, on creation; the native browser is created immediately only when a url is given
    browser = JBCefOsrHandlerBrowser.create(url ?: "", cefHandler, url != null).also {
      Disposer.register(this, it)
      it.openLinksInExternalBrowser = true
    }

    cefManager = NotebookCefManager(raster, popupManager, browser)

    // Executes on EDT
    queue = MergingUpdateQueue("resize", 500, true, null).also { Disposer.register(this, it) }

    componentListener = object : ComponentAdapter() {
      override fun componentResized(e: ComponentEvent) {
        // Uses the width of the first cell output component if one exists, otherwise the editor's
        // visible width.
        onWidthChanged(
          cellOutputs.values.firstOrNull()?.component?.width ?: editor.component.visibleRect.width
        )
      }
    }
    editor.component.addComponentListener(componentListener)
    // Keeps the browser's view size in step with the raster whenever the raster reports new
    // dimensions.
    raster.addListener { width, height ->
      browser.cefBrowser.wasResized(width, height)
    }
  }

  /* viewPort of the created output can be null, if bounds aren't yet set */
  fun createCellOutput(id: String): Pair<JComponent, Disposable> {
    val cellOutput = NotebookOffscreenCellOutput(id, cefManager, cellOutputBounds[id])
    cellOutputs[id] = cellOutput
    Disposer.register(cellOutput, Disposable {
      cellComponentDeleted(cellOutput)
    })
    return cellOutput.component to cellOutput
  }

  private fun cellComponentDeleted(cell: NotebookOffscreenCellOutput) {
    // Removes the entry only if it still maps to this instance, so disposing an older output whose
    // id was reused doesn't drop its replacement.
    if (cellOutputs[cell.id] == cell) {
      cellOutputs.remove(cell.id)
    }
  }

  /* Applies changed bounds of cell outputs */
  fun changeCellBounds(bounds: Array<CellOutputBounds>) {
    // Runs synchronously on the EDT, the same thread as the component listener, and callers block
    // until the maps and components are updated.
    SwingUtilities.invokeAndWait {
      cellOutputBounds.putAll(bounds.map { it.id to it })
      val portsToUpdate: MutableList<Pair<JcefOffscreenViewPortRo, JcefOffscreenPortPositionRo>> = ArrayList(bounds.size)
      for (b in bounds) {
        // Bounds for cells that don't exist yet are only cached.
        val cell = cellOutputs[b.id] ?: continue
        val viewPort = cell.viewPort

        if (viewPort == null) {
          // A first time setting.
          // If panel hasn't been created, cell.createPort(b.top, b.height) will assert()
          cell.createPort(b.top, b.height)
        }
        else {
          portsToUpdate.add(viewPort to JcefOffscreenPortPositionRo.create(b.top, b.height))
        }
      }
      raster.changeViewPortPositions(portsToUpdate)
    }
  }

  private fun onWidthChanged(width: Int) {
    // Non-positive widths are ignored here.
    if (width <= 0) return
    // Every update shares the identity true, so queued updates merge and one width change runs per
    // burst.
    queue.queue(Update.create(true) {
      raster.changeRasterWidth(width)
    })
  }

  override fun dispose() {
    // Only the listener needs removing here, because the other parts are released through their
    // Disposer registrations.
    editor.component.removeComponentListener(componentListener)
  }
}
