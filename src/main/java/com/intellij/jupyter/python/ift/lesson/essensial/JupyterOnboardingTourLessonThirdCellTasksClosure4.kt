/*
 * Restores the step from UI state and returns the apply-split hint with the split item text in
 * strong style; the input string is ignored.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.jupyter.python.ift.DsLessonsBundle
import training.dsl.TaskContext

internal class JupyterOnboardingTourLessonThirdCellTasksClosure4(private val splitItemText: String) : (TaskContext, String) -> String {
  override fun invoke(task: TaskContext, input: String): String {
    task.restoreByUi()
    return DsLessonsBundle.message("jupyter.onboarding.apply.split", task.strong(splitItemText))
  }
}
