/*
 * Builds the hint asking the user to press Enter, with run and below in strong style; the input
 * string is not used.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.jupyter.python.ift.DsLessonsBundle
import training.dsl.LessonUtil
import training.dsl.TaskContext

internal object JupyterOnboardingTourLessonThirdCellTasksClosure7 : (TaskContext, String) -> String {
  override fun invoke(task: TaskContext, input: String): String {
    return DsLessonsBundle.message("jupyter.onboarding.press.run.below",
                                   LessonUtil.rawEnter(), task.strong("run"), task.strong("below"))
  }
}
