package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.jupyter.python.ift.DsLessonsBundle
import training.dsl.TaskContext

/**
 * Opens the debug-and-fix part: the cell run below stopped with an error, whose cause the next steps look for.
 */
internal object JupyterOnboardingTourLessonDebugAndFixTasksClosure : (TaskContext) -> Unit {
  override fun invoke(task: TaskContext) {
    // The error name goes in as a parameter shown as code, so it stays outside the message text.
    task.text(DsLessonsBundle.message("jupyter.onboarding.debug.intro", task.code("KeyError")))
  }
}
