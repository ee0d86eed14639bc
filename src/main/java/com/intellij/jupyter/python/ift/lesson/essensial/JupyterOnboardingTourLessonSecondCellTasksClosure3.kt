/*
 * Shows the second-cell intro and the prompt to start code completion on total_count, then
 * border-highlights a list item picked by JupyterOnboardingTourLessonSecondCellTasksClosure3x1.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.jupyter.python.ift.DsLessonsBundle
import training.dsl.TaskContext
import training.dsl.proposeRestoreForInvalidText

internal object JupyterOnboardingTourLessonSecondCellTasksClosure3 : (TaskContext) -> Unit {
  override fun invoke(taskContext: TaskContext) {
    with(taskContext) {
      text(DsLessonsBundle.message("jupyter.onboarding.second.cell.intro"))
      text(DsLessonsBundle.message("jupyter.onboarding.start.completion", code("total_count"), action("CodeCompletion")))
      triggerAndBorderHighlight().listItem(JupyterOnboardingTourLessonSecondCellTasksClosure3x1)
      proposeRestoreForInvalidText("total_count")
    }
  }
}
