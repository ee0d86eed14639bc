// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui

import javax.swing.JComponent

object ListenerUtil {
  @JvmStatic
  fun addClickListener(component: JComponent, listener: ClickListener?) {
    listener?.installOn(component)
  }

  @JvmStatic
  fun removeClickListener(component: JComponent, listener: ClickListener?) {
    listener?.uninstall(component)
  }
}
