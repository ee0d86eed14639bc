// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.jcef

import java.util.function.Function

/** A function of the IDE that a page's script calls: [inject] gives the script's call, handlers get its argument. */
class JBCefJSQuery private constructor(val browser: JBCefBrowserBase) {
  class Response(val response: String?)

  private val handlers = ArrayList<Function<in String, out Response?>>()

  /**
   * Stored only; no page script calls handlers here.
   */
  fun addHandler(handler: Function<in String, out Response?>) {
    handlers += handler
  }

  /** The name of the page's function that calls the handlers. */
  val funcName: String = "cefQuery_${System.identityHashCode(this)}"

  fun inject(queryResult: String?): String = "window.$funcName({request: '' + $queryResult});"

  companion object {
    @JvmStatic
    fun create(browser: JBCefBrowserBase): JBCefJSQuery = JBCefJSQuery(browser)
  }
}
