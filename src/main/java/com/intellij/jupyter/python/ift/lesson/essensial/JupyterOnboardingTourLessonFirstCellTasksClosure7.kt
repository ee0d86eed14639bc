/*
 * Stateless singleton step that, when run, clears every highlight the learning UI is currently
 * showing.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import training.dsl.TaskRuntimeContext
import training.ui.LearningUiHighlightingManager

internal object JupyterOnboardingTourLessonFirstCellTasksClosure7 : (TaskRuntimeContext) -> Unit {
  override fun invoke(context: TaskRuntimeContext) {
    LearningUiHighlightingManager.clearHighlights()
  }
}
