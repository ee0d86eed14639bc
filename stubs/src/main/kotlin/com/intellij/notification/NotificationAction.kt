// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.notification

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

/** An action of a notification. */
abstract class NotificationAction(text: String) : AnAction(text) {
  abstract fun actionPerformed(e: AnActionEvent, notification: Notification)

  /**
   * Empty in this stub; the host's version passes the event on to the two-argument overload.
   */
  override fun actionPerformed(e: AnActionEvent) {}
}
