/*
 * Lesson step that highlights the button that opens the project tool window, choosing the matching
 * component by UI mode.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.openapi.actionSystem.impl.ActionButton
import com.intellij.toolWindow.StripeButton
import com.intellij.ui.ExperimentalUI
import com.intellij.ui.IdeUICustomization

import training.dsl.TaskContext

internal object JupyterOnboardingTourLessonWorkspaceTasksClosure : (TaskContext) -> Unit {
  override fun invoke(task: TaskContext) {
    // The new UI shows this button as an ActionButton, matched when its action's template text
    // equals the customized project view title.
    if (ExperimentalUI.isNewUI()) {
      task.triggerAndBorderHighlight().explicitComponentDetection(ActionButton::class.java, null) { stripe ->
        stripe.action.templateText == IdeUICustomization.getInstance().getProjectViewTitle(project)
      }
    }
    else {
      // The classic UI uses a StripeButton, matched by tool window id "Project" and highlighted
      // with pulsation.
      task.triggerAndFullHighlight { usePulsation = true }.explicitComponentDetection(StripeButton::class.java, null) { stripe ->
        stripe.windowInfo.id == "Project"
      }
    }
  }
}
