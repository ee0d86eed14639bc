/*
 * Declares the Jupyter learning course. It contains one onboarding module of user-project type,
 * localized through DsLessonsBundle, whose lesson provider supplies a single onboarding tour
 * lesson.
 */
package com.intellij.jupyter.python.ift

import com.intellij.jupyter.python.ift.lesson.essensial.JupyterOnboardingTourLesson
import org.jetbrains.plugins.notebooks.jupyter.JupyterLanguage
import training.dsl.LessonUtil
import training.learn.course.LearningCourseBase
import training.learn.course.LearningModule
import training.learn.course.LessonType

class JupyterLearningCourse : LearningCourseBase(JupyterLanguage.id) {
  override fun modules(): List<LearningModule> {
    return listOf(
      LearningModule("Jupyter.Onboarding",
                     DsLessonsBundle.message("jupyter.onboarding.module.name"),
                     DsLessonsBundle.message("jupyter.onboarding.module.description", LessonUtil.productName),
                     langSupport,
                     LessonType.USER_PROJECT,
                     lessonProvider = {
                       listOf(JupyterOnboardingTourLesson())
                     }),
    )
  }
}
