/*
 * Task that shows the wait-for-indexing message, then adds a step that waits for smart mode,
 * meaning indexing has finished.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.jupyter.python.ift.DsLessonsBundle
import training.dsl.TaskContext
import training.dsl.waitSmartModeStep

internal object JupyterOnboardingTourLessonWaitUntilInstallIsDoneClosure2 : (TaskContext) -> Unit {
  override fun invoke(task: TaskContext) {
    task.text(DsLessonsBundle.message("jupyter.onboarding.wait.indexing"))
    task.waitSmartModeStep()
  }
}
