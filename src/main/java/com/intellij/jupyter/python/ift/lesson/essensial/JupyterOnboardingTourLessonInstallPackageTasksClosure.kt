/*
 * Lesson task step that shows the given description and waits for a list item offering to install
 * the package.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.jetbrains.python.PyBundle
import training.dsl.LessonUtil.restoreIfModifiedOrMovedIncorrectly
import training.dsl.TaskContext

class JupyterOnboardingTourLessonInstallPackageTasksClosure(private val installDescriptionMessage: String, private val packageName: String) : (TaskContext) -> Unit {
  override fun invoke(task: TaskContext) = with(task) {
    text(installDescriptionMessage)
    val installLinkName = PyBundle.message("python.unresolved.reference.inspection.install.package", packageName)
    // An item matches when its toString contains the bundled install label built for packageName.
    triggerAndBorderHighlight().listItem { item -> item.toString().contains(installLinkName) }
    restoreIfModifiedOrMovedIncorrectly(packageName)
  }
}
