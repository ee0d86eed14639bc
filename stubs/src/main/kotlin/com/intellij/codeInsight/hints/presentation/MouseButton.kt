// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.hints.presentation

import java.awt.event.MouseEvent
import javax.swing.SwingUtilities

enum class MouseButton { Left, Middle, Right }

/** The button of a mouse event, if one of the three. */
fun MouseEvent.getMouseButton(): MouseButton? = when {
  SwingUtilities.isLeftMouseButton(this) -> MouseButton.Left
  SwingUtilities.isMiddleMouseButton(this) -> MouseButton.Middle
  SwingUtilities.isRightMouseButton(this) -> MouseButton.Right
  else -> null
}
