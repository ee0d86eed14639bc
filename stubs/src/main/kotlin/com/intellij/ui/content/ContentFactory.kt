// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.content

import javax.swing.JComponent

object ContentFactory {
  @JvmStatic
  fun getInstance(): ContentFactory = this

  fun createContent(component: JComponent, displayName: String, isLockable: Boolean): Content = Content(component, displayName, isLockable)
}
