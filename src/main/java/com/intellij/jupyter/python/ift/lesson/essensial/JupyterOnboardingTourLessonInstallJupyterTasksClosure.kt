/*
 * Builds a task that finds the hyperlink label whose text equals the given install message and
 * fully highlights it as the task's trigger.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.ui.HyperlinkLabel
import training.dsl.TaskContext

internal class JupyterOnboardingTourLessonInstallJupyterTasksClosure(
  private val installMessage: String,
) : (TaskContext) -> Unit {
  override fun invoke(context: TaskContext) {
    context.triggerAndFullHighlight().explicitComponentDetection(HyperlinkLabel::class.java, null) { ui ->
      ui.text == installMessage
    }
  }
}
