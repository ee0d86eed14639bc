// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui.popup

import com.intellij.ui.awt.RelativePoint

/** A popup window: shown here by printing its content's name, and closed at once. */
class JBPopup internal constructor(private val content: javax.swing.JComponent, private val listeners: List<JBPopupListener>) {
  fun show(point: RelativePoint) {
    println("popup shows ${content.javaClass.simpleName}")
    cancel()
  }

  fun cancel() = listeners.forEach { it.onClosed(LightweightWindowEvent(this, false)) }
}
