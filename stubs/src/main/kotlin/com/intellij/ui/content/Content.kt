// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.content

import com.intellij.openapi.Disposable
import javax.swing.JComponent

/** A tab of a tool window. */
class Content(var component: JComponent, val displayName: String, val isLockable: Boolean = false) : Disposable {
  var isCloseable: Boolean = true
  var shouldDisposeContent = false
    private set

  fun setShouldDisposeContent(value: Boolean) {
    shouldDisposeContent = value
  }

  override fun dispose() {}
}
