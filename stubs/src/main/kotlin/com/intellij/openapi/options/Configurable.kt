// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.options

import javax.swing.JComponent

/** A page of the settings dialog. */
interface Configurable {
  fun getDisplayName(): String
  fun createComponent(): JComponent?
  fun isModified(): Boolean
  fun apply()
  fun reset() {}
}
