package org.jetbrains.plugins.notebooks.ui.visualization

import java.awt.Component
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.SwingUtilities

/** Shows [components] while the mouse is over [container] or over one of them; they are hidden at first. */
class HidingMouseListener(private val container: JComponent, private vararg val components: Component) : MouseAdapter() {
  init {
    // Hidden from the start, so they show only after the mouse first enters.
    components.forEach { it.isVisible = false }
  }

  override fun mouseEntered(e: MouseEvent) {
    // Entering any component the listener is added to shows them, whether it is the container or a
    // button.
    components.forEach { it.isVisible = true }
  }

  override fun mouseExited(e: MouseEvent) {
    // Moving from the container onto one of its buttons leaves the container but stays inside it.
    if (!container.contains(SwingUtilities.convertPoint(e.component, e.point, container))) {
      components.forEach { it.isVisible = false }
    }
  }
}
