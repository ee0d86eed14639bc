/*
 * Shows the text of the breakpoint task, with the shortcut of the line-breakpoint action.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.jupyter.python.ift.DsLessonsBundle
import training.dsl.TaskContext

/** The text of the breakpoint task. */
internal object JupyterOnboardingTourLessonDebugAndFixTasksClosure4 : (TaskContext) -> Unit {
  override fun invoke(task: TaskContext) {
    // The action id must match the registered toggle-breakpoint action so that its shortcut
    // appears.
    task.text(DsLessonsBundle.message("jupyter.onboarding.toggle.breakpoint", task.action("ToggleLineBreakpoint")))
  }
}
