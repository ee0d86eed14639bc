/*
 * Lesson task step that completes and draws a border once a non-opaque panel appears whose class
 * name contains InlineProgressPanel.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.ui.components.panels.NonOpaquePanel
import training.dsl.TaskContext

object JupyterOnboardingTourLessonInstallJupyterTasksClosure3 : (TaskContext) -> Unit {
  override fun invoke(task: TaskContext) = with(task) {
    @Suppress("UnstableApiUsage", "DuplicatedCode")
    triggerAndBorderHighlight().component { progress: NonOpaquePanel ->
      progress.javaClass.name.contains("InlineProgressPanel")
    }
  }
}
