/*
 * Configures a task that border-highlights a NonOpaquePanel accepted by WaitInstallProgressCheck,
 * with a new checker instance each time the task is built.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.ui.components.panels.NonOpaquePanel
import training.dsl.TaskContext

internal object JupyterOnboardingTourLessonWaitUntilInstallIsDoneClosure : (TaskContext) -> Unit {
  override fun invoke(task: TaskContext) {
    task.triggerAndBorderHighlight().explicitComponentDetection(
      NonOpaquePanel::class.java,
      null,
      WaitInstallProgressCheck()
    )
  }
}
