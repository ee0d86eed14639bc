// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.jcef

/** A browser shown in a component of its own. */
class JBCefBrowser private constructor(url: String) : JBCefBrowserBase(url) {
  class Builder {
    private var url = ""

    fun setUrl(url: String): Builder = apply { this.url = url }

    /**
     * Ignored here, unlike the IDE.
     */
    fun setOffScreenRendering(offScreen: Boolean): Builder = this

    fun setMouseWheelEventEnable(enable: Boolean): Builder = this

    fun build(): JBCefBrowser = JBCefBrowser(url)
  }

  companion object {
    @JvmStatic
    fun createBuilder(): Builder = Builder()
  }
}
