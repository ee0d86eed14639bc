// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

import com.intellij.ui.layout.ComponentPredicate
import javax.swing.ButtonGroup
import javax.swing.JRadioButton

/** Radio buttons of a panel that exclude each other; each stands for a value. */
class ButtonsGroup internal constructor(internal val panel: Panel) {
  internal val group = ButtonGroup()
  internal val buttons = ArrayList<Pair<JRadioButton, Any?>>()

  internal fun selectedValue(): Any? = buttons.firstOrNull { it.first.isSelected }?.second

  internal fun select(value: Any?) {
    buttons.firstOrNull { it.second == value }?.first?.isSelected = true
  }

  /**
   * Reads the predicate once here; the IDE follows its later changes.
   */
  fun enabledIf(predicate: ComponentPredicate): ButtonsGroup = apply { panel.isEnabled = predicate() }
}

/** Binds the group's choice to a value: reset selects the button of the value, apply writes the selected button's value. */
@Suppress("UNCHECKED_CAST")
fun <T> ButtonsGroup.bind(getter: () -> T, setter: (T) -> Unit): ButtonsGroup = apply {
  select(getter())
  panel.bindings.add(Panel.Binding({ select(getter()) }, { setter(selectedValue() as T) }, { selectedValue() != getter() }))
}
