// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.notification

import javax.swing.event.HyperlinkEvent

/** Told when the user clicks a link in a notification's text. */
fun interface NotificationListener {
  fun hyperlinkUpdate(notification: Notification, event: HyperlinkEvent)

  companion object {
    /** Opens the link in the browser. */
    @JvmField
    val URL_OPENING_LISTENER: NotificationListener = NotificationListener { _, event ->
      event.url?.let { com.intellij.ide.BrowserUtil.browse(it.toString()) }
    }
  }
}
