/*
 * Shows the plugin's IDE balloon notifications: feedback requests, an internal notice about a
 * generated context file, and notices that a third-party conflict was detected or resolved. Every
 * balloon is tied to the single notification group that is looked up once. The public entry points
 * build their buttons with action and pass them to one of two builders. showBalloon needs a
 * project and creates the notification through the group. showFullContentBalloon accepts a null
 * project, builds a notification that shows its whole text, and runs a configuration block. Both
 * builders attach buttons and other settings before calling notify, and both return the
 * notification so callers can adjust it further.
 */
package org.jetbrains.completion.full.line

import com.intellij.ide.BrowserUtil
import com.intellij.ide.actions.RevealFileAction
import com.intellij.ide.plugins.PluginManagerConfigurable
import com.intellij.notification.Notification
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationGroup
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.notification.impl.NotificationFullContent
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsContexts
import org.jetbrains.completion.full.line.feedback.FeedbackApi
import org.jetbrains.completion.full.line.settings.FullLineBundle
import org.jetbrains.completion.full.line.thirdparty.FullLineThirdPartyConflictSupport
import java.io.File
import java.net.URI

object FullLineNotifications {

    /**
     * Looked up by its id once, when this object is first used; every balloon built here uses this
     * group, either directly or through its displayId.
     */
    private val group: NotificationGroup =
        NotificationGroupManager.getInstance().getNotificationGroup("Full Line Completion Plugin")

    /**
     * The vararg lets callers list buttons inline. The notification is returned after notify, so
     * any change the caller makes afterwards applies to a balloon that is already showing.
     */
    private fun showBalloon(
        project: Project,
        @NlsContexts.NotificationTitle title: String,
        @NlsContexts.NotificationContent content: String,
        type: NotificationType,
        vararg actions: AnAction,
    ): Notification {
        val notification = group.createNotification(title, content, type)

        // With no actions, addActions is not called at all.
        if (actions.isNotEmpty()) {
            notification.addActions(actions.toList())
        }

        notification.notify(project)

        return notification
    }

    /**
     * The project may be null, as the uninstall and third-party callers pass; block has an empty
     * default, so callers that need no extra setup can omit it.
     */
    private fun showFullContentBalloon(
        project: Project?,
        @NlsContexts.NotificationTitle title: String,
        @NlsContexts.NotificationContent content: String,
        type: NotificationType,
        actions: Array<AnAction>,
        block: (Notification) -> Unit = {},
    ): Notification {
        // Balloon that shows its whole content instead of truncating it
        val notification = object : Notification(group.displayId, title, content, type), NotificationFullContent {}
        // Buttons are added in array order, so the first element becomes the first button.
        actions.forEach(notification::addAction)

        // Runs before notify, so settings such as the context help action are already in place
        // when the balloon appears.
        block(notification)

        notification.notify(project)

        return notification
    }

    /**
     * Adapts a lambda to a NotificationAction. The event type is nullable in run, so handlers that
     * need the project null-check it, as the conflict settings button does.
     */
    private fun action(
        @NlsContexts.NotificationContent label: String,
        run: (AnActionEvent?, Notification) -> Unit
    ): NotificationAction =
        object : NotificationAction(label) {
            override fun actionPerformed(e: AnActionEvent, notification: Notification) = run(e, notification)
        }

    object Feedback {

        /**
         * Project-scoped request; its single button opens the URL that FeedbackApi.feedback builds
         * for the given language.
         */
        fun showShareFeedbackRequest(project: Project, language: String) {
            showFullContentBalloon(
                project,
                FullLineBundle.message("full.line.notifications.feedback.title"),
                FullLineBundle.message("full.line.notifications.explicit.feedback.content"),
                NotificationType.INFORMATION,
                arrayOf(
                    action(FullLineBundle.message("full.line.notifications.feedback.button")) { _, notification ->
                        BrowserUtil.browse(FeedbackApi.feedback(language))
                        // The balloon is hidden only after the browser call, so a click both opens
                        // the page and dismisses the prompt.
                        notification.hideBalloon()
                    }
                )
            )
        }

        /**
         * Passes no project, unlike showShareFeedbackRequest. The button opens
         * FeedbackApi.exitSurvey for the language.
         */
        fun showUninstallFeedbackRequest(language: String) {
            showFullContentBalloon(
                null,
                FullLineBundle.message("full.line.notifications.feedback.title"),
                FullLineBundle.message("full.line.notifications.uninstall.feedback.content"),
                NotificationType.INFORMATION,
                arrayOf(
                    action(FullLineBundle.message("full.line.notifications.feedback.button")) { _, notification ->
                        BrowserUtil.browse(FeedbackApi.exitSurvey(language))
                        notification.hideBalloon()
                    }
                )
            )
        }
    }

    object Internal {

        /**
         * Synchronized on the Internal object, so concurrent calls create and flag their
         * notifications one at a time. Neither button hides the balloon, so both can be used
         * repeatedly.
         */
        @Synchronized
        fun showGenerateFLContextAction(project: Project, contextFile: File, issueTemplateUri: URI) {
            val notification = showBalloon(
                project,
                FullLineBundle.message("full.line.notifications.generate.context.title"),
                FullLineBundle.message("full.line.notifications.generate.context.text"),
                NotificationType.INFORMATION,
                action(FullLineBundle.message("full.line.notifications.generate.context.button.context")) { _, _ ->
                    RevealFileAction.openFile(contextFile)
                },
                action(FullLineBundle.message("full.line.notifications.generate.context.button.issue")) { _, _ ->
                    BrowserUtil.browse(issueTemplateUri)
                }
            )

            // Set after showBalloon has already called notify, because the notification exists
            // only once it has been returned.
            notification.setImportant(true)
        }
    }

    object ThirdParties {

        /**
         * The body is HTML from the conflict support service, called with false. The settings
         * button does nothing when the event carries no project. Otherwise it opens the plugin
         * manager on its installed tab with the "/downloaded" filter.
         */
        fun showConflictCreated() {
            showFullContentBalloon(
                null,
                FullLineBundle.message("full.line.notifications.third.parties.conflict.detect.title"),
                FullLineThirdPartyConflictSupport.getInstance().getConflictHtmlMessage(false),
                NotificationType.INFORMATION,
                arrayOf(
                    action(
                        FullLineBundle.message("full.line.notifications.third.parties.conflict.action.plugin.settings.title")
                    ) { event, _ ->
                        event?.project?.let {
                            // The configurable callback runs once the dialog has created the
                            // plugin page, so openInstalledTab acts on that page.
                            ShowSettingsUtil.getInstance().showSettingsDialog(it, PluginManagerConfigurable::class.java) { configurable ->
                                configurable.openInstalledTab("/downloaded")
                            }
                        }
                    },
                    action(
                        FullLineBundle.message("full.line.notifications.third.parties.conflict.action.more.info.title")
                    ) { _, _ ->
                        BrowserUtil.browse("https://help.example/auto-completing-code.html#full-line-code-completion")
                    }
                ),
            ) {
                // This trailing lambda is the block parameter, so the help action is set before
                // the balloon is shown.
                it.setContextHelpAction(
                    ConflictResolvedHelpAction(
                        FullLineBundle.message("full.line.notifications.third.parties.conflict.action.help.title"),
                        FullLineBundle.message("full.line.notifications.third.parties.conflict.action.help.description")
                    )
                )
            }
        }

        /**
         * Same structure as showConflictCreated but with a fixed message and only the more-info
         * button; block is passed by name here.
         */
        fun showConflictResolved() {
            showFullContentBalloon(
                null,
                FullLineBundle.message("full.line.notifications.third.parties.conflict.resolve.title"),
                FullLineBundle.message("full.line.notifications.third.parties.conflict.resolve.content"),
                NotificationType.INFORMATION,
                arrayOf(
                    action(
                        FullLineBundle.message("full.line.notifications.third.parties.conflict.action.more.info.title")
                    ) { _, _ ->
                        BrowserUtil.browse("https://help.example/auto-completing-code.html#full-line-code-completion")
                    }
                ),
                block = {
                    it.setContextHelpAction(
                        ConflictResolvedHelpAction(
                            FullLineBundle.message("full.line.notifications.third.parties.conflict.action.help.title"),
                            FullLineBundle.message("full.line.notifications.third.parties.conflict.action.help.description")
                        )
                    )
                },
            )
        }
    }
}
