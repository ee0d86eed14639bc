// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem.impl

import com.intellij.ide.HelpTooltip
import com.intellij.openapi.util.Key

/** A toolbar's button of an action. */
object ActionButton {
  /** The tooltip that the button shows for its action's presentation. */
  @JvmField
  val CUSTOM_HELP_TOOLTIP: Key<HelpTooltip> = Key.create("CustomHelpTooltip")
}
