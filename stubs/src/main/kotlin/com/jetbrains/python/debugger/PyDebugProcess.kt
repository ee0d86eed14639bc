// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger

import com.intellij.notification.NotificationGroup

/** The Python debugger's process; the project asks only for its notification group. */
open class PyDebugProcess {
  companion object {
    private val notificationGroup = NotificationGroup("Python Debugger")

    @JvmStatic
    fun getNotificationGroup(): NotificationGroup = notificationGroup
  }
}
