// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.jcef

import org.cef.handler.CefRenderHandler

/** A browser that paints off screen through its render handler. */
class JBCefOsrHandlerBrowser private constructor(url: String, val renderHandler: CefRenderHandler) : JBCefBrowserBase(url) {
  companion object {
    /**
     * isCreateImmediately is ignored here.
     */
    @JvmStatic
    fun create(url: String, renderHandler: CefRenderHandler, isCreateImmediately: Boolean): JBCefOsrHandlerBrowser =
      JBCefOsrHandlerBrowser(url, renderHandler)
  }
}
