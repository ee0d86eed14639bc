// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.content

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.UserDataHolderBase
import javax.swing.JComponent

/** A tab of a tool window. */
class Content(val component: JComponent, val displayName: String, val isLockable: Boolean = false) : UserDataHolderBase(), Disposable {
  var isCloseable: Boolean = true
  var isShouldDisposeContent: Boolean = false

  override fun dispose() {}
}
