// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.ui

import javax.swing.text.Element
import javax.swing.text.View
import javax.swing.text.ViewFactory
import javax.swing.text.html.HTMLEditorKit
import javax.swing.text.html.StyleSheet

/** Builds a Swing HTML kit: a style sheet of its own and views that extensions make before the default ones. */
class HTMLEditorKitBuilder {
  private val extensions = mutableListOf<(Element, View) -> View?>()
  private var styleSheet: StyleSheet? = null

  fun withViewFactoryExtensions(vararg extensions: (Element, View) -> View?): HTMLEditorKitBuilder = apply { this.extensions += extensions }

  fun withStyleSheet(styleSheet: StyleSheet): HTMLEditorKitBuilder = apply { this.styleSheet = styleSheet }

  fun build(): HTMLEditorKit = object : HTMLEditorKit() {
    private val factory = object : HTMLFactory() {
      override fun create(elem: Element): View {
        val view = super.create(elem)
        return extensions.firstNotNullOfOrNull { it(elem, view) } ?: view
      }
    }

    override fun getViewFactory(): ViewFactory = factory

    override fun getStyleSheet(): StyleSheet = this@HTMLEditorKitBuilder.styleSheet ?: super.getStyleSheet()
  }
}
