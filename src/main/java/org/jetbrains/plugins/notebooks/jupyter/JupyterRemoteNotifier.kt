/*
 * Shows information notifications for a project through the notification group registered as
 * "Jupyter Remote Notifications".
 */
package org.jetbrains.plugins.notebooks.jupyter

import com.intellij.notification.NotificationGroup
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.project.Project
import org.jetbrains.annotations.Nls

object JupyterRemoteNotifier {
  fun notifyInfo(project: Project, @Nls message: String) {
    STANDARD_NOTIFICATION_GROUP.createNotification(message, NotificationType.INFORMATION).notify(project)
  }

  /**
   * The group is looked up lazily on first use rather than when the object is created.
   */
  private val STANDARD_NOTIFICATION_GROUP: NotificationGroup by lazy { NotificationGroupManager.getInstance().getNotificationGroup("Jupyter Remote Notifications") }
}
