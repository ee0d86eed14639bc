/*
 * Before-step action that calls the lesson's jupyterCaret extension with the kernel_stats.apply
 * text on the runtime context.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import training.dsl.TaskRuntimeContext

internal class ThirdCellBeforeKernelStats(private val lesson: JupyterOnboardingTourLesson) : (TaskRuntimeContext) -> Unit {
  override fun invoke(task: TaskRuntimeContext) {
    with(lesson) { task.jupyterCaret("kernel_stats.apply") }
  }
}
