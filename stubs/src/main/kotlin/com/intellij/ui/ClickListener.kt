// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui

import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent

/** Hears clicks on a component. */
abstract class ClickListener {
  private val adapters = HashMap<JComponent, MouseAdapter>()

  abstract fun onClick(event: MouseEvent, clickCount: Int): Boolean

  fun installOn(component: JComponent) {
    val adapter = object : MouseAdapter() {
      override fun mouseClicked(e: MouseEvent) {
        if (onClick(e, e.clickCount)) e.consume()
      }
    }
    adapters[component] = adapter
    component.addMouseListener(adapter)
  }

  fun uninstall(component: JComponent) {
    adapters.remove(component)?.let(component::removeMouseListener)
  }
}
