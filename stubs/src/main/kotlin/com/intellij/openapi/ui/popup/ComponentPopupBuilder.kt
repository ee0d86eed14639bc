// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui.popup

import javax.swing.JComponent

/** Sets a popup up. */
class ComponentPopupBuilder internal constructor(private val content: JComponent) {
  private val listeners = ArrayList<JBPopupListener>()

  /**
   * Ignored here; only the listeners and the cancel callback reach the popup.
   */
  fun setCancelKeyEnabled(enabled: Boolean) = this
  fun setCancelOnClickOutside(cancel: Boolean) = this
  fun setCancelOnOtherWindowOpen(cancel: Boolean) = this
  fun setCancelOnWindowDeactivation(cancel: Boolean) = this
  fun setLocateWithinScreenBounds(within: Boolean) = this
  fun setMayBeParent(mayBeParent: Boolean) = this
  fun setMovable(movable: Boolean) = this
  fun setRequestFocus(requestFocus: Boolean) = this
  fun setResizable(resizable: Boolean) = this
  fun addListener(listener: JBPopupListener) = apply { listeners.add(listener) }

  private var cancelCallback: (() -> Boolean)? = null

  /** Asked before the popup cancels: false keeps it open. */
  fun setCancelCallback(callback: com.intellij.openapi.util.Computable<Boolean>) = apply { cancelCallback = { callback.compute() } }
  fun createPopup() = JBPopup(content, ArrayList(listeners), cancelCallback)
}
