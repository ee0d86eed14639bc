/*
 * Shows the prompt to accept the total_count suggestion with EditorChooseLookupItem.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.jupyter.python.ift.DsLessonsBundle
import training.dsl.TaskContext

internal object JupyterOnboardingTourLessonSecondCellTasksClosure4 : (TaskContext) -> Unit {
  override fun invoke(taskContext: TaskContext) {
    with(taskContext) {
      text(DsLessonsBundle.message("jupyter.onboarding.finish.completion", code("total_count"), action("EditorChooseLookupItem")))
      // The step passes as soon as the exact kernel_stats['total_count'] text appears anywhere in
      // the document.
      stateCheck { editor.document.text.contains("kernel_stats['total_count']") }
      restoreByUi()
    }
  }
}
