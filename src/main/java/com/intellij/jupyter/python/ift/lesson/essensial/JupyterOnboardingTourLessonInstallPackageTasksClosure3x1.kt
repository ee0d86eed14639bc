/*
 * Timer check that passes once the lesson no longer reports packageName as missing for the task's
 * project.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import training.dsl.TaskRuntimeContext

class JupyterOnboardingTourLessonInstallPackageTasksClosure3x1(private val lesson: JupyterOnboardingTourLesson, private val packageName: String): (TaskRuntimeContext) -> Boolean {
  override fun invoke(timerCheck: TaskRuntimeContext): Boolean =
    !lesson.packageIsNotInstalled(timerCheck.project, listOf(packageName))
}
