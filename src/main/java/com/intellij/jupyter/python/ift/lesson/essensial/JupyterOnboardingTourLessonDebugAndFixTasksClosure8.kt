package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.jupyter.python.ift.DsLessonsBundle
import training.dsl.TaskContext

/** The text of the task that debugs the line calling the function. */
internal object JupyterOnboardingTourLessonDebugAndFixTasksClosure8 : (TaskContext, String) -> String {
  /**
   * The call expression is shown as code; the caller chooses the action id, as in the definition
   * task.
   */
  override fun invoke(task: TaskContext, actionId: String): String =
    DsLessonsBundle.message("jupyter.onboarding.debug.call", task.code("kernel_stats.apply"), task.action(actionId))
}
