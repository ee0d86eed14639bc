package com.intellij.jupyter.python.ift.lesson.essensial

import training.dsl.TaskRuntimeContext
import training.ui.LearningUiHighlightingManager

/** Before the name is typed, the highlight of the menu item is removed. */
internal object JupyterOnboardingTourLessonWorkspaceTasksClosure8x1 : (TaskRuntimeContext) -> Unit {
  override fun invoke(task: TaskRuntimeContext) {
    // Clears every lesson highlight, not just the menu item's, so nothing stays marked while
    // typing.
    LearningUiHighlightingManager.clearHighlights()
  }
}
