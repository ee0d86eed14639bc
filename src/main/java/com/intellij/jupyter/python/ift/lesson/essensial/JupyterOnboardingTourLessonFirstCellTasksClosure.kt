/*
 * Runtime step that loads a lesson sample into the editor and afterwards moves the caret to the
 * "kernel_stats" marker.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.openapi.application.ModalityState
import training.dsl.LessonSample
import training.dsl.TaskRuntimeContext

internal class JupyterOnboardingTourLessonFirstCellTasksClosure(
  private val sampleOne: LessonSample,
) : (TaskRuntimeContext) -> Unit {
  override fun invoke(context: TaskRuntimeContext) {
    context.setSample(sampleOne, false)
    // Queued to run later in a non-modal state, after setSample has already been called.
    context.taskInvokeLater(ModalityState.nonModal()) {
      context.caret("kernel_stats")
    }
  }
}
