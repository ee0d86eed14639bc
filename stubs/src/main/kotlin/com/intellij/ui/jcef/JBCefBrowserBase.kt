// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.jcef

import com.intellij.openapi.Disposable
import org.cef.browser.CefBrowser

/** An embedded browser: the stand-in has no Chromium; its view keeps the page address and the scripts it is given. */
abstract class JBCefBrowserBase(private var address: String) : Disposable {
  var openLinksInExternalBrowser: Boolean = false

  val executedScripts: MutableList<String> = ArrayList()

  val cefBrowser: CefBrowser = object : CefBrowser {
    override fun getURL(): String = address

    // Only records the script; nothing runs here.
    override fun executeJavaScript(code: String, url: String?, line: Int) {
      executedScripts += code
    }
  }

  /** The component that shows the page: the stand-in's is empty and knows its browser. */
  val component: javax.swing.JComponent? = javax.swing.JPanel().apply { putClientProperty(JBCefBrowserBase::class.java, this@JBCefBrowserBase) }

  /** The page's HTML, when it was given as text. */
  var html: String? = null
    private set

  fun loadURL(url: String) {
    address = url
  }

  fun loadHTML(html: String) {
    this.html = html
  }

  fun createImmediately() {}

  override fun dispose() {}
}
