/*
 * Manages one shared raster whose height is split among view ports as vertical bands, and keeps
 * the raster tall enough for them. Creating or moving ports grows the height to the lowest
 * required bottom plus BOTTOM_PADDING. Removing a port shrinks the height to the remaining lowest
 * bottom plus padding. Every resize builds a new buffer under bufferLock, copies the old pixels
 * into it, notifies size listeners and repoints each port at the new buffer. updateImageFromCef
 * writes CEF pixels under the same lock, then tells the affected ports their content changed.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen.raster

import com.intellij.openapi.Disposable
import java.awt.Rectangle
import java.nio.ByteBuffer
import java.util.EventListener
import kotlin.math.max

class JcefOffScreenRaster(width: Int, height: Int) : Disposable {
  fun addListener(listener: SizeChangeListener) {
    sizeChangeListeners += listener
  }

  /**
   * The list is replaced rather than mutated on each add, so a notification loop iterates a fixed
   * snapshot.
   */
  private var sizeChangeListeners = emptyList<SizeChangeListener>()

  fun interface SizeChangeListener : EventListener {
    fun sizeChanged(width: Int, height: Int)
  }

  val bufferLock = Object()
  /**
   * Clamping to at least 1 keeps a zero or negative size from producing an image with no pixels.
   */
  private var rasterBuffer: JcefOffScreenBuffer =
    JcefOffScreenBuffer(max(1, width), max(1, height))

  private val viewPorts = mutableListOf<JcefOffscreenViewPortRw>()

  val rasterWidth: Int
    get() = rasterBuffer.width

  val rasterHeight: Int
    get() = rasterBuffer.height

  fun createViewPort(top: Int, height: Int, viewPortListener: JcefOffScreenViewPortListener): JcefOffscreenViewPortRo {
    // Growing first guarantees the new port lies inside the raster.
    growIfNeeded(top + height)

    return JcefOffscreenViewPortRw(top, height, rasterBuffer, viewPortListener).also { viewPorts += it }
  }

  fun removeViewPort(viewPort: JcefOffscreenViewPortRo) {
    val isRemoved = viewPorts.remove(viewPort)
    assert(isRemoved) { "View port $viewPort doesn't exist" }

    // The raster only shrinks here, and stays unchanged when no ports remain. For example, a
    // remaining bottom of 300 gives 400, so a 600-high raster drops to 400.
    viewPorts.maxOfOrNull { it.bottom }?.let {
      val requiredHeight = it + BOTTOM_PADDING
      if (rasterHeight > requiredHeight) {
        changeRasterHeight(requiredHeight)
      }
    }
  }

  fun updateImageFromCef(buffer: ByteBuffer, dirtyRects: Array<Rectangle>, bufferSizeToCheck: Pair<Int, Int>? = null) {
    val affectedPorts = mutableListOf<JcefOffscreenViewPortRw>()

    synchronized(bufferLock) {
      // A frame with a stale size is dropped whole, and no port is notified.
      if (bufferSizeToCheck != null
          && !rasterBuffer.isBufferSizeCorrect(bufferSizeToCheck.first, bufferSizeToCheck.second)) return

      affectedPorts.addAll(rasterBuffer.updateImageFromCef(buffer, dirtyRects, viewPorts))
    }

    // Listeners run after the lock is released, so their work does not hold bufferLock.
    affectedPorts.forEach { it.viewPortListener.contentChanged() }
  }

  fun changeRasterWidth(newWidth: Int) {
    if (newWidth == rasterBuffer.width) return

    assert(newWidth > 0) { "$newWidth <= 0" }

    reCreateBufferWithNewSize(newWidth, rasterBuffer.height)

    // A width change notifies every port, whereas a height change only notifies the size
    // listeners.
    viewPorts.forEach { it.viewPortListener.sizeChanged() }
  }

  fun changeViewPortPositions(portToNewPosition: Collection<Pair<JcefOffscreenViewPortRo, JcefOffscreenPortPositionRo>>) {
    // The raster grows once, to the largest new bottom, before any port moves.
    portToNewPosition.maxOfOrNull { it.second.bottom }?.let { requiredHeight ->
      growIfNeeded(requiredHeight)
    }

    portToNewPosition.forEach { (viewPort, newPosition) ->
      assert(viewPorts.contains(viewPort)) { "$viewPort doesn't exist" }

      viewPort as JcefOffscreenViewPortRw

      viewPort.position.update(newPosition)

      viewPort.viewPortListener.contentChanged()
      viewPort.viewPortListener.sizeChanged()
    }
  }

  private fun growIfNeeded(requiredHeight: Int) {
    if (requiredHeight > rasterHeight) {
      // For example, a required height of 500 against a raster of 450 grows it to 600.
      changeRasterHeight(requiredHeight + BOTTOM_PADDING)
    }
  }

  private fun changeRasterHeight(newHeight: Int) {
    if (newHeight == rasterBuffer.height) return

    assert(newHeight > 0) { "$newHeight <= 0" }

    // Refuses a height that would cut off an existing port, throwing even when JVM assertions are
    // disabled.
    viewPorts.firstOrNull { it.bottom > newHeight }?.let { invalidViewPort ->
      throw AssertionError("can't set $newHeight because of $invalidViewPort")
    }

    reCreateBufferWithNewSize(rasterBuffer.width, newHeight)
  }

  private fun reCreateBufferWithNewSize(newWidth: Int, newHeight: Int) {
    synchronized(bufferLock) {
      val oldBuffer = rasterBuffer
      rasterBuffer = JcefOffScreenBuffer(
        newWidth,
        newHeight,
      ).apply { copyFromBuffer(oldBuffer) }

      sizeChangeListeners.forEach { it.sizeChanged(newWidth, newHeight) }
      // Ports hold their own buffer reference, so without this they would keep drawing from the
      // discarded buffer.
      viewPorts.forEach { it.buffer = rasterBuffer }
    }
  }

  override fun dispose() {}

  private companion object {
    const val BOTTOM_PADDING: Int = 100
  }
}
