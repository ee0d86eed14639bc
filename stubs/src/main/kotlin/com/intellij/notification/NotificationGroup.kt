// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.notification

class NotificationGroup(val displayId: String) {
  fun createNotification(content: String, type: NotificationType): Notification = Notification(displayId, content, type)
}
