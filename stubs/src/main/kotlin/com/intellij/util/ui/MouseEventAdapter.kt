// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.ui

import java.awt.Component
import java.awt.event.MouseEvent
import javax.swing.SwingUtilities

object MouseEventAdapter {
  /** Hands [event] on to [target], in its coordinates. */
  @JvmStatic
  fun redispatch(event: MouseEvent, target: Component) {
    target.dispatchEvent(SwingUtilities.convertMouseEvent(event.component, event, target))
  }
}
