/*
 * Shows a browser popup as a bitmap and routes its input to a view component. updatePopupImage
 * copies one changed rectangle of pixels from a buffer into an image that is reused while the size
 * stays the same, and paint stretches that image over the component. Mouse events are shifted by
 * mousePointShift and handed to eventsTarget, and key events are dispatched to it, so that it
 * forwards them to the browser. While eventsTarget is null, all input is dropped.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen.raster

import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.util.ScaleUtils
import org.jetbrains.annotations.ApiStatus
import java.awt.Dimension
import java.awt.Graphics
import java.awt.Point
import java.awt.Rectangle
import java.awt.event.KeyEvent
import java.awt.event.KeyListener
import java.awt.event.MouseEvent
import java.awt.event.MouseListener
import java.awt.event.MouseMotionListener
import java.awt.image.BufferedImage
import java.awt.image.DataBufferInt
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.swing.JComponent

@ApiStatus.Internal
class JcefOffscreenPopupComponent : JComponent() {
  /**
   * Stays null until the first updatePopupImage call, and only that method sets it.
   */
  var popupImage: BufferedImage? = null
    private set
  var popupRect: Rectangle? = null
  var eventsTarget: JcefOffScreenViewComponent? = null
  /**
   * Offset added to popup-local mouse points so they become coordinates of eventsTarget.
   */
  var mousePointShift: Point = Point(0, 0)

  init {
    isFocusable = true
    putClientProperty("AuxEditorComponent", true)

    addKeyListener(object : KeyListener {
      override fun keyTyped(e: KeyEvent) = forwardKeyEvent(e)
      override fun keyPressed(e: KeyEvent) = forwardKeyEvent(e)
      override fun keyReleased(e: KeyEvent) = forwardKeyEvent(e)

      private fun forwardKeyEvent(e: KeyEvent) {
        // Dispatching on the target runs its own key listeners, which send the event on to the
        // browser.
        eventsTarget?.dispatchEvent(e)
      }
    })

    addMouseMotionListener(object : MouseMotionListener {

      override fun mouseDragged(e: MouseEvent) = forwardMouseEvent(e)
      override fun mouseMoved(e: MouseEvent) = forwardMouseEvent(e)
    })

    addMouseWheelListener { e ->
      eventsTarget?.forwardMouseWheelEvent(e, mousePointShift.x, mousePointShift.y)
    }

    addMouseListener(object : MouseListener {
      override fun mouseClicked(e: MouseEvent) = forwardMouseEvent(e)
      override fun mousePressed(e: MouseEvent) = forwardMouseEvent(e)
      override fun mouseReleased(e: MouseEvent) = forwardMouseEvent(e)
      override fun mouseEntered(e: MouseEvent) = forwardMouseEvent(e)
      override fun mouseExited(e: MouseEvent) = forwardMouseEvent(e)
    })
  }

  private fun forwardMouseEvent(e: MouseEvent) {
    eventsTarget?.forwardMouseEvent(e, shiftX = mousePointShift.x, shiftY = mousePointShift.y)
  }

  /**
   * size is the buffer's width and height in pixels; each pixel takes four bytes, in rows exactly
   * size.first pixels wide.
   */
  fun updatePopupImage(rect: Rectangle, buffer: ByteBuffer, size: Pair<Int, Int>) {
    // The image is reused only while its size matches the buffer's; otherwise a new one is created.
    val popupImage = this.popupImage.let {
      if (it == null || it.width != size.first || it.height != size.second) {
        // A new image starts all black, so until later updates cover the rest, only the given
        // rectangle shows content.
        BufferedImage(size.first, size.second, BufferedImage.TYPE_INT_RGB)
      }
      else it
    }

    // Read as little-endian ints, so each four bytes become one pixel value in the image's int
    // array.
    val source = buffer.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer()
    val dest = popupImage.raster.dataBuffer as DataBufferInt

    val rectBottom = rect.y + rect.height
    val rectRight = rect.x + rect.width

    // Source and image share one row width, so each row uses the same offset in both. Example:
    // width 100 and rect (x 10, y 2, w 5, h 3) copy rows 2 to 4; row 2 gives lineStart 200, from
    // 210 and length 5.
    for (y in rect.y until rectBottom) {
      val lineStart = y * popupImage.width
      val lineEnd = lineStart + rectRight
      val from = lineStart + rect.x
      val length = lineEnd - from
      source.position(from).get(dest.data, from, length)
    }

    this.popupImage = popupImage
  }

  override fun getPreferredSize(): Dimension {
    val popupImage = this.popupImage
               ?: return Dimension(1, 1)
    return Dimension(
      ScaleUtils.scaleDown(popupImage.width),
      ScaleUtils.scaleDown(popupImage.height)
    )
  }

  override fun paint(g: Graphics) {
    super.paint(g)

    val popupImage = this.popupImage ?: return
    // The image is stretched to the current bounds, which can differ from the preferred size.
    g.drawImage(popupImage, 0, 0, width, height, null)
  }
}
