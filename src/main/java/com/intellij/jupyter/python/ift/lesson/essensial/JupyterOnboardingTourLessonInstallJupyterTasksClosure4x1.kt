/*
 * Timer check that passes once the lesson no longer reports Jupyter as not installed for the
 * task's project.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import training.dsl.TaskRuntimeContext

class JupyterOnboardingTourLessonInstallJupyterTasksClosure4x1(private val lesson: JupyterOnboardingTourLesson) : (TaskRuntimeContext) -> Boolean {
  override fun invoke(timerCheck: TaskRuntimeContext): Boolean =
    !lesson.jupyterIsNotInstalled(timerCheck.project)
}
