// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("UtilsKt")
package training.util

import com.intellij.notification.NotificationGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction

fun getActionById(actionId: String): AnAction =
  ActionManager.getInstance().getAction(actionId) ?: error("No action $actionId")

fun getIftNotificationGroup(): NotificationGroup = NotificationGroup("IDE Features Trainer")
