// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.components

import com.intellij.ui.BrowserHyperlinkListener
import java.awt.Font
import javax.swing.JEditorPane
import javax.swing.event.HyperlinkListener

/** A read-only HTML pane. */
fun htmlComponent(text: String = "", font: Font? = null, hyperlinkListener: HyperlinkListener? = BrowserHyperlinkListener.INSTANCE): JEditorPane =
  JEditorPane("text/html", text).apply {
    isEditable = false
    font?.let { this.font = it }
    hyperlinkListener?.let(::addHyperlinkListener)
  }
