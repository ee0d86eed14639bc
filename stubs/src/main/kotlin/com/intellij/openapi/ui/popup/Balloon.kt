// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui.popup

import com.intellij.ui.awt.RelativePoint
import com.intellij.util.ui.PositionTracker
import javax.swing.JComponent
import javax.swing.JLabel

/** A balloon next to a component: shown here by printing its text; it stays until hidden. */
class Balloon internal constructor(private val content: JComponent) {
  enum class Position { below, above, atLeft, atRight }

  var isDisposed: Boolean = false
    private set

  /**
   * The target and position are ignored here.
   */
  fun show(target: RelativePoint, position: Position) {
    println("balloon shows ${(content as? JLabel)?.text ?: content.javaClass.simpleName}")
  }

  fun show(tracker: PositionTracker<Balloon>, position: Position) = show(tracker.recalculateLocation(this), position)

  fun hide() {
    isDisposed = true
  }
}
