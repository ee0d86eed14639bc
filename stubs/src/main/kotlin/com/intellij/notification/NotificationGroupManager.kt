// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.notification

object NotificationGroupManager {
  @JvmStatic
  fun getInstance(): NotificationGroupManager = this

  fun getNotificationGroup(groupId: String): NotificationGroup = NotificationGroup(groupId)
}
