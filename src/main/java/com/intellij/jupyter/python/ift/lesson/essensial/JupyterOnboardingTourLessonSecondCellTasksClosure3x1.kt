/*
 * List item check that accepts any item whose string form contains total_count.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import training.dsl.TaskRuntimeContext

object JupyterOnboardingTourLessonSecondCellTasksClosure3x1 : (TaskRuntimeContext, Any) -> Boolean {
  override fun invoke(listItem: TaskRuntimeContext, item: Any): Boolean {
    return item.toString().contains("total_count")
  }
}
