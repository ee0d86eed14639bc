/*
 * Types the third cell's code: a row-wise averaging helper and a kernel_stats.apply call that uses
 * it with axis=1.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import training.dsl.TaskContext

internal object JupyterOnboardingTourLessonThirdCellTasksClosure : (TaskContext) -> Unit {
  override fun invoke(taskContext: TaskContext) {
    taskContext.type("""def average_for_34_and_35(r):
  return (r['kernel-python 3.4'] + r['kernel_python 3.5']) / 2

kernel_stats.apply(average_for_34_and_35, axis=1)""")
  }
}
