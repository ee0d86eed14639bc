/*
 * Lesson-end handler that clears the project's TO_SELECT_KEY user data, then, only if the project
 * is not disposed and has a learning module, runs the lesson's editor and detach-notification
 * calls.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.openapi.project.Project
import com.intellij.platform.AttachProjectAction

class JupyterOnboardingTourLessonOnLessonEndClosure(private val project: Project, private val lesson: JupyterOnboardingTourLesson) : () -> Unit {
  override fun invoke() {
    project.putUserData(AttachProjectAction.TO_SELECT_KEY, null)

    val learningModule = lesson.getLearningModule(project)
    if (!project.isDisposed && learningModule != null) {
      lesson.disableEditorsModificationOnLessonEnd(learningModule, project)
      lesson.showNotificationAboutLearningDirectoryDetach(project)
    }
  }
}
