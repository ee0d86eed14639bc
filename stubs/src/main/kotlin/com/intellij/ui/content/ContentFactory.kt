// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.content

import javax.swing.JComponent

/** Makes tool window tabs. */
class ContentFactory private constructor() {
  fun createContent(component: JComponent, displayName: String, isLockable: Boolean) = Content(component, displayName, isLockable)

  companion object {
    private val instance = ContentFactory()

    @JvmStatic
    fun getInstance() = instance
  }
}
