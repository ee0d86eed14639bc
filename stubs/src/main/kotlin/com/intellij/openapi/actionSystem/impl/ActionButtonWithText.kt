// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Presentation
import java.awt.Dimension

/** A toolbar's button that shows its action's text; the stand-in prints it as its text, with its arrow if it has one. */
open class ActionButtonWithText(action: AnAction, val presentation: Presentation, val place: String, minimumSize: Dimension) : ActionButton(action) {
  /**
   * Always false here; the host's button draws an arrow for popup groups.
   */
  open fun shallPaintDownArrow(): Boolean = false

  /**
   * Ignored here, unlike the host's button, which aligns text.
   */
  fun setHorizontalTextAlignment(alignment: Int) {}

  val text: String get() = (presentation.text ?: "") + if (shallPaintDownArrow()) " ▾" else ""

  /** Performs the action, as a click on the button does. */
  fun click() = action.actionPerformed(
    com.intellij.openapi.actionSystem.AnActionEvent(null, com.intellij.openapi.actionSystem.DataContext { null }, place, presentation))

  override fun toString(): String = text
}
