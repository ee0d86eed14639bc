/*
 * Moves the search everywhere popup and keeps the returned location in the lesson.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import training.dsl.LessonUtil.adjustPopupPosition
import training.dsl.TaskRuntimeContext

internal class JupyterOnboardingTourLessonThirdCellTasksClosure6x1(private val lesson: JupyterOnboardingTourLesson) : (TaskRuntimeContext) -> Unit {
  override fun invoke(task: TaskRuntimeContext) {
    // Guarded, so repeat runs neither move the popup again nor overwrite the first saved location.
    if (lesson.backupPopupLocation == null) {
      lesson.backupPopupLocation = task.adjustPopupPosition("search.everywhere.popup")
    }
  }
}
