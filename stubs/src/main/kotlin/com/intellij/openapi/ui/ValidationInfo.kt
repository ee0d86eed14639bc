// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui

import javax.swing.JComponent

/** A validation message of a form, with the component it is about. */
class ValidationInfo @JvmOverloads constructor(@JvmField val message: String, @JvmField val component: JComponent? = null) {
  @JvmField
  var okEnabled: Boolean = false
}
