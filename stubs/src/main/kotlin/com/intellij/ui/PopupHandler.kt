// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui

import com.intellij.openapi.actionSystem.ActionGroup
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent

/** Shows a context menu on a component. */
object PopupHandler {
  /** The menu of [group] on the component's right click; the stand-in shows none and returns the listener. */
  @JvmStatic
  fun installPopupMenu(component: JComponent, group: ActionGroup, place: String): MouseAdapter {
    val listener = object : MouseAdapter() {
      override fun mousePressed(e: MouseEvent) {}
    }
    component.addMouseListener(listener)
    return listener
  }
}
