// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.notification

import com.intellij.openapi.application.ApplicationManager

/** The notification groups of plugin.xml by id. */
class NotificationGroupManager private constructor() {
  fun getNotificationGroup(groupId: String): NotificationGroup {
    val declared = ApplicationManager.getApplication().plugin.extensions["com.intellij.notificationGroup"].orEmpty().any { it["id"] == groupId }
    require(declared) { "Notification group $groupId is not registered" }
    return NotificationGroup(groupId)
  }

  companion object {
    private val instance = NotificationGroupManager()

    @JvmStatic
    fun getInstance() = instance
  }
}
