/*
 * Notification link that detaches the lesson's learning module from the project when clicked. It
 * then expires the notification, so the link cannot be used again.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.notification.Notification
import com.intellij.notification.NotificationAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project

class JupyterOnboardingTourLessonShowNotificationAboutLearningDirectoryDetachClosure internal constructor(
  linkText: String,
  private val lesson: JupyterOnboardingTourLesson,
  private val project: Project
) : NotificationAction(linkText) {
  override fun actionPerformed(anActionEvent: AnActionEvent, notification: Notification) {
    lesson.detachLearningModule(project)
    notification.expire()
  }
}
