// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.content

import javax.swing.JComponent

/** A tab of a tool window. */
class Content(val component: JComponent, val displayName: String, val isLockable: Boolean = false) :
  com.intellij.openapi.util.UserDataHolderBase(), com.intellij.openapi.Disposable {
  var isCloseable: Boolean = true

  override fun dispose() {}
}
