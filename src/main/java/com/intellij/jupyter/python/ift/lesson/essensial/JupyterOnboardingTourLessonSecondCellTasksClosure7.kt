/*
 * Border-highlights an image component; the filter accepts every ImageComponent it is offered.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import org.intellij.images.ui.ImageComponent
import training.dsl.TaskContext

internal object JupyterOnboardingTourLessonSecondCellTasksClosure7 : (TaskContext) -> Unit {
  override fun invoke(taskContext: TaskContext) {
    taskContext.triggerAndBorderHighlight().component { _: ImageComponent -> true }
  }
}
