/*
 * Lesson task step that types a matplotlib pie chart snippet into the editor.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import training.dsl.TaskContext

object JupyterOnboardingTourLessonSecondCellTasksClosure : (TaskContext) -> Unit {
  override fun invoke(task: TaskContext) = with(task) {
    type("import matplotlib.pyplot as plt\n\nplt.pie(kernel_stats[''], labels=kernel_stats['library'])")
  }
}
