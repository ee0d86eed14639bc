/*
 * Lesson task step asking the user to confirm the package installation with Enter; it completes
 * and highlights once a status bar text panel shows the installing message for that package.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.openapi.wm.impl.status.TextPanel
import com.jetbrains.python.PyBundle
import com.intellij.jupyter.python.ift.DsLessonsBundle
import training.dsl.LessonUtil
import training.dsl.TaskContext
import training.dsl.defaultRestoreDelay

class JupyterOnboardingTourLessonInstallPackageTasksClosure2(private val packageName: String) : (TaskContext) -> Unit {
  override fun invoke(task: TaskContext) = with(task) {
    val installingMessage = PyBundle.message("python.packaging.progress.text.installing.specific.package", packageName)
    text(DsLessonsBundle.message("jupyter.onboarding.confirm.package.installation", LessonUtil.rawEnter()))
    @Suppress("DuplicatedCode")
    triggerAndBorderHighlight().component { progressLabel: TextPanel ->
      progressLabel.text == installingMessage
    }
    // Restores the previous step if the highlighted UI disappears, after the default restore
    // delay.
    restoreByUi(delayMillis = defaultRestoreDelay)
  }
}
