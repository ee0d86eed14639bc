// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui.popup

import javax.swing.JComponent

/** Makes popups. */
class JBPopupFactory private constructor() {
  fun createComponentPopupBuilder(content: JComponent, preferableFocusComponent: JComponent?) = ComponentPopupBuilder(content)

  fun createBalloonBuilder(content: JComponent) = BalloonBuilder(content)

  companion object {
    private val instance = JBPopupFactory()

    @JvmStatic
    fun getInstance() = instance
  }
}
