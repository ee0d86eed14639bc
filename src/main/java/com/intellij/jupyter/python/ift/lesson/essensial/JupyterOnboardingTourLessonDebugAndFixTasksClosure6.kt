package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.jupyter.python.ift.DsLessonsBundle
import training.dsl.TaskContext

/** The text of the task that debugs the cell defining the function, so that its breakpoint is known to the debugger. */
internal object JupyterOnboardingTourLessonDebugAndFixTasksClosure6 : (TaskContext, String) -> String {
  /**
   * The function name and then the action fill the message's two parameters, in this order.
   */
  override fun invoke(task: TaskContext, actionId: String): String =
    DsLessonsBundle.message("jupyter.onboarding.debug.definition", task.code("average_for_34_and_35"), task.action(actionId))
}
