/*
 * Wraps one cell's output component, which shows the cell's part of the shared raster through a
 * view port. With bounds known at creation, the view component is used directly. Otherwise an
 * empty transparent panel stands in until createPort adds the view component into it.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.CellOutputBounds
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen.raster.JcefOffScreenViewComponent
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen.raster.JcefOffscreenViewPortRo
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel

class NotebookOffscreenCellOutput(val id: String, private val cefManager: NotebookCefManager, cellBounds: CellOutputBounds?): Disposable {
  var component: JComponent private set

  // may be not initialized immediately in some cases
  // after initialization this will not be changed and will not be null
  var viewPort: JcefOffscreenViewPortRo? = null
    private set

  private var panel: JPanel? = null

  init {
    if (cellBounds != null) {
      JcefOffScreenViewComponent(cefManager, cellBounds.top, cellBounds.height).let {
        Disposer.register(this, it)
        viewPort = it.viewPort
        component = it
      }
    }
    else {
      JPanel(BorderLayout()).also {
        panel = it
        it.isOpaque = false
        component = it
      }
    }
  }

  fun createPort(top: Int, height: Int) {
    // Call only once and only on an output built without bounds; otherwise these assertions fail.
    assert(viewPort == null) { "ViewPort already created" }
    assert(panel != null) { "Panel can't be null if viewPort is not set" }

    panel!!.apply {
      JcefOffScreenViewComponent(cefManager, top, height).let {
        Disposer.register(this@NotebookOffscreenCellOutput, it)
        viewPort = it.viewPort
        add(it, BorderLayout.CENTER)
      }
      // Revalidates so the layout picks up the newly added child.
      revalidate()
    }
  }

  /**
   * The view component is registered as a child disposable, so nothing is released here.
   */
  override fun dispose() {}
}
