// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.layout

import javax.swing.JComponent

/** Makes the validation messages of a form's component. */
class ValidationInfoBuilder(val component: JComponent) {
  fun error(message: String): com.intellij.openapi.ui.ValidationInfo = com.intellij.openapi.ui.ValidationInfo(message, component)
}
