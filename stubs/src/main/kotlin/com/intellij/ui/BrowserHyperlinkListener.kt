// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui

import javax.swing.event.HyperlinkEvent
import javax.swing.event.HyperlinkListener

/** Opens links in the browser: the start prints them. */
class BrowserHyperlinkListener : HyperlinkListener {
  override fun hyperlinkUpdate(e: HyperlinkEvent) {
    // Prints the link; the IDE opens a browser.
    if (e.eventType == HyperlinkEvent.EventType.ACTIVATED) println("Browse ${e.description}")
  }

  companion object {
    @JvmField
    val INSTANCE = BrowserHyperlinkListener()
  }
}
