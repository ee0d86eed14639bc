/*
 * Runtime preparation that records the project's Python SDK version on the lesson and hides the
 * standard tool windows.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.jetbrains.python.sdk.getPythonSdk
import training.dsl.LessonUtil
import training.dsl.TaskRuntimeContext

class JupyterOnboardingTourLessonLessonContentClosure1x1(private val lesson: JupyterOnboardingTourLesson) : (TaskRuntimeContext) -> Unit {
  override fun invoke(prepareRuntimeTask: TaskRuntimeContext) {
    val sdk = getPythonSdk(prepareRuntimeTask.project)
    // With no Python SDK or no version string, the text none is stored.
    lesson.usedInterpreterAtStart = sdk?.versionString ?: "none"
    LessonUtil.hideStandardToolwindows(prepareRuntimeTask.project)
  }
}
