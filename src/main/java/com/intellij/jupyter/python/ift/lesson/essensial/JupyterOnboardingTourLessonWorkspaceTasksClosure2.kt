/*
 * Opening step of the lesson's workspace tour. It shows an intro text, then a balloon to the right
 * naming the project view, then highlights the button bound to the "AddDirectory" action.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.jupyter.python.ift.DsLessonsBundle
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.impl.ActionButton
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.ui.IdeUICustomization

import training.dsl.LearningBalloonConfig
import training.dsl.TaskContext

internal object JupyterOnboardingTourLessonWorkspaceTasksClosure2 : (TaskContext) -> Unit {
  override fun invoke(task: TaskContext) {
    // The `!!` below throws if the customization returns no title.
    val projectViewTitle = IdeUICustomization.getInstance().getProjectViewTitle(task.project)

    with(task) {
      text(DsLessonsBundle.message("jupyter.onboarding.intro"))
      text(DsLessonsBundle.message("jupyter.onboarding.balloon.workspace.view", strong(projectViewTitle!!)),
           LearningBalloonConfig(Balloon.Position.atRight, 0))

      // Fetched once, so the detection lambda compares each ActionButton's action against this
      // single instance.
      val attachDirectoryAction = ActionManager.getInstance().getAction("AddDirectory")
      triggerAndFullHighlight().explicitComponentDetection(ActionButton::class.java, null) { button ->
        button.action == attachDirectoryAction
      }

      // Lets the lesson fall back to an earlier step when the highlighted UI is no longer shown.
      restoreByUi()
    }
  }
}
