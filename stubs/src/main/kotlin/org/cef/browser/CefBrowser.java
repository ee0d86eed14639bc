// Stand-in for the host IDE's API: holds only what this project calls.
package org.cef.browser;

/** A Chromium browser view of the host's JCEF: the stand-in has no browser, a view only records the scripts it is given. */
public interface CefBrowser {
  String getURL();

  void executeJavaScript(String code, String url, int line);

  /**
   * No-ops here, unlike JCEF's browser.
   */
  default void wasResized(int width, int height) {}

  default void sendKeyEvent(java.awt.event.KeyEvent e) {}

  default void sendMouseEvent(java.awt.event.MouseEvent e) {}

  default void sendMouseWheelEvent(java.awt.event.MouseWheelEvent e) {}
}
