// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui

import javax.swing.JComponent

/** A validation message of a form, with the component it is about; a warning does not stop the form from being applied. */
class ValidationInfo @JvmOverloads constructor(@JvmField val message: String, @JvmField val component: JComponent? = null) {
  @JvmField
  var warning: Boolean = false

  /** Whether the dialog's OK stays enabled with this message shown. */
  @JvmField
  var okEnabled: Boolean = false

  /** The message is shown and OK stays enabled. */
  fun withOKEnabled(): ValidationInfo = apply { okEnabled = true }
}
