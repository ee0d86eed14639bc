// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.keymap.impl.ui

import com.intellij.openapi.options.Configurable
import javax.swing.JComponent
import javax.swing.JLabel

/** Settings | Keymap: the page of shortcuts. */
class KeymapPanel : Configurable {
  override fun getDisplayName() = "Keymap"
  override fun createComponent(): JComponent = JLabel(getDisplayName())
  override fun isModified() = false
  override fun apply() {}
}
