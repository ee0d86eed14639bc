/*
 * Configures the third-cell task: set the caret before it starts, show the intro and right-click
 * hint texts, then pulse-highlight the popup menu item that ThirdCellMenuItemCheck accepts for the
 * split item text.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.jupyter.python.ift.DsLessonsBundle
import com.intellij.openapi.actionSystem.impl.ActionMenuItem
import training.dsl.TaskContext

internal class JupyterOnboardingTourLessonThirdCellTasksClosure3(private val splitItemText: String,
                                  private val lesson: JupyterOnboardingTourLesson) : (TaskContext) -> Unit {
  override fun invoke(task: TaskContext) {
    // Runs before the task and passes the kernel_stats.apply text to the lesson's jupyterCaret.
    task.before(ThirdCellBeforeKernelStats(lesson))
    task.text(DsLessonsBundle.message("jupyter.onboarding.third.cell.intro"))
    task.text(DsLessonsBundle.message("jupyter.onboarding.right.click.for.split",
                                      task.strong(splitItemText)))
    task.triggerAndFullHighlight(ThirdCellPulsation).explicitComponentDetection(
      ActionMenuItem::class.java,
      null,
      ThirdCellMenuItemCheck(splitItemText)
    )
  }
}
