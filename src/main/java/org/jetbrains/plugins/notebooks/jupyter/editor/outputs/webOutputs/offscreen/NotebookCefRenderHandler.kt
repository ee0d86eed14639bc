/*
 * Answers the embedded browser's off-screen rendering callbacks. Sizes come from the raster under
 * its buffer lock. Main-view pixel frames go to the raster, and popup frames, visibility and size
 * go to the popup manager. Dragging is refused, and cursor changes are applied to the popup
 * manager's current component.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen

import org.cef.browser.CefBrowser
import org.cef.callback.CefDragData
import org.cef.handler.CefRenderHandler
import org.cef.handler.CefScreenInfo
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.util.ScaleUtils
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.offscreen.raster.JcefOffScreenRaster
import java.awt.Cursor
import java.awt.Point
import java.awt.Rectangle
import java.nio.ByteBuffer

class NotebookCefRenderHandler(private val popupManager: NotebookPopupManager, private val raster: JcefOffScreenRaster) : CefRenderHandler {
  override fun getViewRect(browser: CefBrowser?): Rectangle {
    // Reads width and height under the raster's lock so a concurrent resize can't produce a
    // mismatched pair.
    synchronized(raster.bufferLock) {
      return Rectangle(raster.rasterWidth, raster.rasterHeight)
    }
  }

  override fun getScreenInfo(browser: CefBrowser?, screenInfo: CefScreenInfo): Boolean {
    // The whole raster serves as both the screen and the available area, so the browser treats the
    // view as a full screen.
    val viewRect = getViewRect(browser)

    // scale factor, depth, depth per component, monochrome, rect, available rect
    screenInfo.Set(getDeviceScaleFactor(browser), 24, 3, false, viewRect, viewRect)

    return true
  }

  override fun getScreenPoint(browser: CefBrowser?, viewPoint: Point): Point {
    // View coordinates are returned unchanged as screen coordinates.
    return viewPoint
  }

  override fun getDeviceScaleFactor(browser: CefBrowser?): Double {
    return ScaleUtils.scale
  }

  override fun onPopupShow(browser: CefBrowser?, show: Boolean) {
    if (!show) popupManager.tryHide()
    else {
      popupManager.tryShow()
    }
  }

  override fun onPopupSize(browser: CefBrowser, size: Rectangle) {
    popupManager.setPopupRect(size)
  }

  override fun onPaint(browser: CefBrowser?,
                       popup: Boolean,
                       dirtyRects: Array<Rectangle>,
                       buffer: ByteBuffer,
                       width: Int,
                       height: Int) {
    if (popup) {
      // Popups get only the first dirty rectangle, while the main view receives all of them.
      popupManager.updatePopupImage(dirtyRects.first(), buffer, width to height)
    }
    else raster.updateImageFromCef(buffer, dirtyRects, width to height)
  }

  override fun startDragging(browser: CefBrowser?, dragData: CefDragData?, mask: Int, x: Int, y: Int): Boolean {
    return false
  }

  override fun updateDragCursor(browser: CefBrowser?, operation: Int) {}

  override fun onCursorChange(browser: CefBrowser?, cursor: Int): Boolean {
    // TODO unclear how do cursors work now with off-screen rendering
    popupManager.currentComponent?.cursor = Cursor(cursor)
    return true
  }
}
