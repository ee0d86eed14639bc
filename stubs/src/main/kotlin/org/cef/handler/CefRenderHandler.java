// Stand-in for the host IDE's API: holds only what this project calls.
package org.cef.handler;

import org.cef.browser.CefBrowser;
import org.cef.callback.CefDragData;

import java.awt.Point;
import java.awt.Rectangle;
import java.nio.ByteBuffer;

/** Paints an off-screen browser: the browser asks it for its view and hands it the painted pixels. */
public interface CefRenderHandler {
  Rectangle getViewRect(CefBrowser browser);

  boolean getScreenInfo(CefBrowser browser, CefScreenInfo screenInfo);

  Point getScreenPoint(CefBrowser browser, Point viewPoint);

  double getDeviceScaleFactor(CefBrowser browser);

  void onPopupShow(CefBrowser browser, boolean show);

  void onPopupSize(CefBrowser browser, Rectangle size);

  void onPaint(CefBrowser browser, boolean popup, Rectangle[] dirtyRects, ByteBuffer buffer, int width, int height);

  boolean startDragging(CefBrowser browser, CefDragData dragData, int mask, int x, int y);

  void updateDragCursor(CefBrowser browser, int operation);

  boolean onCursorChange(CefBrowser browser, int cursorType);
}
