// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.notification

import com.intellij.ide.BrowserUtil
import com.intellij.openapi.actionSystem.AnActionEvent

/** A notification's action that opens a link in the browser. */
class BrowseNotificationAction(text: String, private val link: String) : NotificationAction(text) {
  override fun actionPerformed(e: AnActionEvent, notification: Notification) = BrowserUtil.browse(link)
}
