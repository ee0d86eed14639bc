/*
 * Highlight parameter setup that turns on pulsation, used by the third-cell menu item highlight.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import training.dsl.HighlightTriggerParametersContext

internal object ThirdCellPulsation : (HighlightTriggerParametersContext) -> Unit {
  override fun invoke(parameters: HighlightTriggerParametersContext) {
    parameters.usePulsation = true
  }
}
