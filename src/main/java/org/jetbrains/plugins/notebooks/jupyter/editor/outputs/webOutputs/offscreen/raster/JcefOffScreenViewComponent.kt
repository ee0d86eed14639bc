/*
 * Shows one vertical slice of an off-screen browser's raster as a Swing component and sends the
 * user's input back to that browser. The constructor registers a viewport on the manager's raster,
 * with a listener that revalidates or repaints this component when the viewport changes, and
 * painting draws that viewport. Key, mouse and wheel events go to the manager's browser, with the
 * viewport's top added to y so that a point in the component lands on the same point of the whole
 * page. dispose removes the viewport from the raster again.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen.raster

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.registry.Registry
import com.intellij.ui.ComponentUtil
import com.intellij.util.ui.MouseEventAdapter
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.util.MouseEventUtils
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen.NotebookCefManager
import java.awt.Component
import java.awt.Dimension
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.event.KeyEvent
import java.awt.event.KeyListener
import java.awt.event.MouseEvent
import java.awt.event.MouseListener
import java.awt.event.MouseMotionListener
import java.awt.event.MouseWheelEvent
import javax.swing.JComponent
import javax.swing.JScrollPane

/**
 * The default height is the full raster height, so a component built with only the manager covers
 * the whole page from its top.
 */
class JcefOffScreenViewComponent(
  private val cefManager: NotebookCefManager,
  top: Int = 0,
  height: Int = cefManager.raster.rasterHeight
) : JComponent(), Disposable {

  val viewPort: JcefOffscreenViewPortRo

  init {
    putClientProperty("AuxEditorComponent", true)

    viewPort = cefManager.raster.createViewPort(top, height, JcefOffScreenViewPortListener.wrap(this))

    addKeyListener(object : KeyListener {
      override fun keyTyped(e: KeyEvent) = forwardKeyEvent(e)
      override fun keyPressed(e: KeyEvent) = forwardKeyEvent(e)
      override fun keyReleased(e: KeyEvent) = forwardKeyEvent(e)
    })

    addMouseMotionListener(object : MouseMotionListener {

      override fun mouseDragged(e: MouseEvent) = forwardMouseEvent(e)
      override fun mouseMoved(e: MouseEvent) = forwardMouseEvent(e)
    })

    // Wheel events reach the browser only while the registry flag is on, but they are always
    // redispatched to the enclosing scroll pane, so the editor keeps scrolling while the pointer
    // is over the output.
    addMouseWheelListener { e ->
      if (getMouseWheelEventsForwardingEnabled()) {
        forwardMouseWheelEvent(e)
      }
      redispatchOnParent(e)
    }

    addMouseListener(object : MouseListener {
      // Clicks, presses and releases request focus first, so that later key events arrive at this
      // component and are forwarded.
      override fun mouseClicked(e: MouseEvent) = forwardMouseEvent(e, true)
      override fun mousePressed(e: MouseEvent) = forwardMouseEvent(e, true)
      override fun mouseReleased(e: MouseEvent) = forwardMouseEvent(e, true)
      override fun mouseEntered(e: MouseEvent) {
        // The popup's current component is set before the enter event is forwarded and cleared
        // only after the exit event, so it names this component for the whole time the pointer is
        // inside it.
        cefManager.popup.currentComponent = this@JcefOffScreenViewComponent
        forwardMouseEvent(e)
      }

      override fun mouseExited(e: MouseEvent) {
        forwardMouseEvent(e)
        cefManager.popup.currentComponent = null
      }
    })
  }

  fun forwardKeyEvent(e: KeyEvent, requestFocus: Boolean = false) {
    if (requestFocus) requestFocus()
    cefManager.browser.cefBrowser.sendKeyEvent(e)
  }

  fun forwardMouseEvent(e: MouseEvent, requestFocus: Boolean = false, shiftX: Int = 0, shiftY: Int = 0) {
    if (requestFocus) requestFocus()
    // Example: a point at y = 10 in a component whose viewport top is 300 reaches the browser at y
    // = 310; shiftX and shiftY add further offsets, which the popup supplies.
    val newEvent = MouseEventUtils.shiftedCopy(e, shiftX, shiftY + viewPort.top)
    cefManager.browser.cefBrowser.sendMouseEvent(newEvent)
  }

  fun forwardMouseWheelEvent(e: MouseWheelEvent, shiftX: Int = 0, shiftY: Int = 0) {
    // The rotation is negated and scaled by 25, so 1.0 becomes -25.0, and 0.5 becomes -12.5, whose
    // integer part is -12 because toInt truncates toward zero.
    val preciseWheelRotation = e.preciseWheelRotation * -25
    val wheelRotation = preciseWheelRotation.toInt()
    val newEvent = MouseEventUtils.shiftedCopy(
      e,
      shiftX, shiftY + viewPort.top,
      wheelRotation, preciseWheelRotation
    )
    cefManager.browser.cefBrowser.sendMouseWheelEvent(newEvent)
  }


  override fun dispose() {
    cefManager.raster.removeViewPort(viewPort)
  }

  override fun getPreferredSize(): Dimension = Dimension(viewPort.width, viewPort.height)

  override fun paintComponent(g: Graphics) {
    super.paintComponents(g)
    viewPort.draw(g as Graphics2D)
  }

  private fun redispatchOnParent(e: MouseEvent) {
    // It's about mouse wheel events
    // We want the cell to scroll even when hovered,
    // If user wants to scroll the cell with large output, he can enable "forwarding wheel events".

    val target = e.component
    // When no scroll pane encloses the component, the event is not redispatched.
    val parent = ComponentUtil.getParentOfType(JScrollPane::class.java, target)
                 ?: return
    MouseEventAdapter.redispatch(e, parent as Component)
  }
}

/**
 * The registry is read on each call, so a change of the flag applies from the next wheel event.
 */
internal fun getMouseWheelEventsForwardingEnabled(): Boolean = Registry.`is`("jupyter.editor.mouse.wheel.forwarding")
