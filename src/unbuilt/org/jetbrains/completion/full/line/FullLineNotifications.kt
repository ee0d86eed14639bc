/*
 * A slimmer notification helper that receives the group id from each caller instead of holding a
 * fixed group. showFullContentBalloon builds a notification that shows its whole text, applies the
 * caller's configure block with the notification as receiver, and then notifies; it returns
 * nothing. action adapts a lambda whose event parameter is non-null.
 * ThirdParties.showConflictResolved relies on that path to attach a context help action that does
 * nothing when triggered.
 */
package org.jetbrains.completion.full.line

import com.intellij.notification.Notification
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationType
import com.intellij.notification.impl.NotificationFullContent
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import org.jetbrains.completion.full.line.settings.FullLineBundle

object FullLineNotifications {
    /**
     * Unlike a nullable-event variant, run here receives a non-null AnActionEvent, matching the
     * actionPerformed signature.
     */
    fun action(label: String, run: (e: AnActionEvent, Notification) -> Unit): NotificationAction {
        return object : NotificationAction(label) {
            override fun actionPerformed(e: AnActionEvent, notification: Notification) {
                run.invoke(e, notification)
            }
        }
    }

    fun showFullContentBalloon(
        project: Project?,
        groupId: String,
        title: String,
        content: String,
        type: NotificationType,
        configure: Notification.() -> Unit = {},
    ) {
        val notification = object : Notification(groupId, title, content, type), NotificationFullContent {}
        // Configuration runs before notify, so anything set in configure is present when the
        // balloon first appears.
        notification.configure()
        notification.notify(project)
    }

    object ThirdParties {
        fun showConflictResolved(project: Project?, groupId: String, title: String, content: String, type: NotificationType) {
            // Title, content and type come from the caller; this method adds only the help action.
            showFullContentBalloon(project, groupId, title, content, type) {
                val helpTitle = FullLineBundle.message("full.line.notifications.third.parties.conflict.action.help.title")
                val description =
                    FullLineBundle.message("full.line.notifications.third.parties.conflict.action.help.description")
                // Only the text and description of the help action are shown.
                setContextHelpAction(object : AnAction(helpTitle, description, null) {
                    // Triggering the help action has no effect.
                    override fun actionPerformed(e: AnActionEvent) = Unit
                })
            }
        }
    }
}
