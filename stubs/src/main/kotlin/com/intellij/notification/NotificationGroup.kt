// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.notification

/** A group of notifications, registered as notificationGroup in plugin.xml. */
class NotificationGroup(val displayId: String) {
  fun createNotification(content: String, type: NotificationType): Notification = Notification(displayId, content, type)

  fun createNotification(title: String, content: String, type: NotificationType): Notification = Notification(displayId, title, content, type)
}
