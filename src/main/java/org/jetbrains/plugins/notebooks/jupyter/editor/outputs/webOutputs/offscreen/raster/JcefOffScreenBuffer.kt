/*
 * Holds a scaled-up RGB image that mirrors pixels pushed from a CEF off-screen render buffer. The
 * image is sized by scaling width and height up, and it starts filled with the current theme's
 * editor background. updateImageFromCef then patches it in place, copying only dirty rows and
 * reporting which view ports those rows overlap. copyFromBuffer carries the old contents into a
 * newly sized buffer.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen.raster

import com.intellij.openapi.editor.colors.EditorColorsManager
import java.awt.Color
import java.awt.Rectangle
import java.awt.image.BufferedImage
import java.awt.image.DataBufferInt
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.IntBuffer
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.util.ScaleUtils

class JcefOffScreenBuffer(
  val width: Int,
  val height: Int,
) {
  private val scaledWidth = ScaleUtils.scaleUp(width)
  private val scaledHeight = ScaleUtils.scaleUp(height)

  val bufferedImage: BufferedImage =
    BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_RGB)

  init {
    val colorsScheme = EditorColorsManager.getInstance().schemeForCurrentUITheme
    fillBufferedImage(colorsScheme.defaultBackground)
  }

  /**
   * Compares against the scaled dimensions, so callers must pass pixel sizes rather than the
   * logical width and height.
   */
  fun isBufferSizeCorrect(width: Int, height: Int) = width == this.scaledWidth && height == this.scaledHeight

  /**
   * Copies the dirty rectangles of [buffer] into the image and returns the ports they overlap.
   */
  fun <T: JcefOffscreenPortPositionRo> updateImageFromCef(
    buffer: ByteBuffer,
    dirtyRects: Array<Rectangle>,
    ports: List<T>
  ): List<T> {
    // Setting little-endian order makes each 4-byte pixel read as one int matching the image's int
    // data. The order change stays on the caller's buffer.
    val bbuffer: IntBuffer = buffer.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer()
    val bufferData = (bufferedImage.raster.dataBuffer as DataBufferInt).data
    // A matched port is removed here, so it is reported at most once across all dirty rects.
    val remainingPorts = ports.toMutableList()
    val affectedPorts = ArrayList<T>(ports.size)
    dirtyRects.forEach { dirtyRect ->
      val yMax = dirtyRect.y + dirtyRect.height
      val xMax = dirtyRect.x + dirtyRect.width

      // Dirty rects are in scaled pixels while ports are in logical units, so the row bounds are
      // scaled down before comparing.
      val dirtyRectTopDown = ScaleUtils.scaleDown(dirtyRect.y)
      val dirtyRectBottomDown = ScaleUtils.scaleDown(yMax)
      val iterator = remainingPorts.iterator()

      while (iterator.hasNext()) {
        val port = iterator.next()
        // A port matches if its top or bottom falls in the range, or if it spans the range
        // entirely. For example, with a scale of 2, rows 40..60 become 20..30, and a port 10..50
        // matches by the third test.
        if (port.top in dirtyRectTopDown..dirtyRectBottomDown ||
            port.bottom in dirtyRectTopDown..dirtyRectBottomDown ||
            port.top <= dirtyRectTopDown && port.bottom >= dirtyRectBottomDown) {

          affectedPorts.add(port)
          iterator.remove()
        }
      }

      // Each row copies xMax - x ints starting at the row-major index y * width + x. This requires
      // the CEF buffer to have the image's width.
      for (y in dirtyRect.y until yMax) {
        val offset = y * bufferedImage.width + dirtyRect.x
        bbuffer
          .position(offset)
          .get(bufferData, offset, y * bufferedImage.width + xMax - offset)
      }
    }
    return affectedPorts
  }

  private fun fillBufferedImage(color: Color) {
    with(bufferedImage.graphics.create()) {
      try {
        this.color = color
        fillRect(0, 0, bufferedImage.width, bufferedImage.height)
      }
      finally {
        dispose()
      }
    }
  }

  fun copyFromBuffer(buffer: JcefOffScreenBuffer) {
    with(bufferedImage.graphics.create()) {
      try {
        // Drawing at the origin keeps the overlapping area. When the new buffer is larger, the
        // extra area keeps the background fill from init.
        drawImage(buffer.bufferedImage, 0, 0, null)
      }
      finally {
        dispose()
      }
    }
  }
}
