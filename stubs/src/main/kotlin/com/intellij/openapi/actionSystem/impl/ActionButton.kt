// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem.impl

import com.intellij.ide.HelpTooltip
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.util.Key

/** A toolbar's button of an action. */
open class ActionButton(val action: AnAction) : javax.swing.JComponent() {
  companion object {
    /** The tooltip that the button shows for its action's presentation. */
    @JvmField
    val CUSTOM_HELP_TOOLTIP: Key<HelpTooltip> = Key.create("CustomHelpTooltip")

    /** Set on a popup group's presentation: its button shows no dropdown arrow. */
    @JvmField
    val HIDE_DROPDOWN_ICON: Key<Boolean> = Key.create("HideDropdownIcon")
  }
}
