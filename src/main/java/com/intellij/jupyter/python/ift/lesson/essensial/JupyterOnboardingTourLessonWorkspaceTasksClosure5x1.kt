/*
 * Trigger settings block that turns on pulsation for a highlight.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import training.dsl.HighlightTriggerParametersContext

internal object JupyterOnboardingTourLessonWorkspaceTasksClosure5x1 : (HighlightTriggerParametersContext) -> Unit {
  override fun invoke(trigger: HighlightTriggerParametersContext) {
    trigger.usePulsation = true
  }
}
