/*
 * Calls the lesson's jupyterCaret extension on the runtime context with the average_for_34_and_35
 * signature text.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import training.dsl.TaskRuntimeContext

internal class JupyterOnboardingTourLessonThirdCellTasksClosure5x1(private val lesson: JupyterOnboardingTourLesson) : (TaskRuntimeContext) -> Unit {
  override fun invoke(task: TaskRuntimeContext) {
    with(lesson) { task.jupyterCaret("def average_for_34_and_35(r)") }
  }
}
