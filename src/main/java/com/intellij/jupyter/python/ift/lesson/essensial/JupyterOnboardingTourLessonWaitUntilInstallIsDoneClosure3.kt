/*
 * Runtime action that clears every highlight shown through LearningUiHighlightingManager; it reads
 * nothing from the task context.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import training.dsl.TaskRuntimeContext
import training.ui.LearningUiHighlightingManager

internal object JupyterOnboardingTourLessonWaitUntilInstallIsDoneClosure3 : (TaskRuntimeContext) -> Unit {
  override fun invoke(task: TaskRuntimeContext) {
    LearningUiHighlightingManager.clearHighlights()
  }
}
