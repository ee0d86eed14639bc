package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.jupyter.python.ift.DsLessonsBundle
import training.dsl.TaskContext

/** The text of the last task: run all cells again, now without the error. */
internal object JupyterOnboardingTourLessonDebugAndFixTasksClosure12 : (TaskContext, String) -> String {
  /**
   * The caller chooses the action id; the text names that action.
   */
  override fun invoke(task: TaskContext, actionId: String): String =
    DsLessonsBundle.message("jupyter.onboarding.run.all", task.action(actionId))
}
