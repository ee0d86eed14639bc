// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.layout

/** A condition on components. */
abstract class ComponentPredicate : () -> Boolean {
  /** Calls [listener] with the new value whenever the condition may have changed. */
  open fun addListener(listener: (Boolean) -> Unit) {}

  companion object {
    @JvmField
    val TRUE: ComponentPredicate = object : ComponentPredicate() {
      override fun invoke(): Boolean = true
    }
  }
}

/** Whether a radio button or check box is selected; follows the user's clicks. */
val javax.swing.AbstractButton.selected: ComponentPredicate
  get() = object : ComponentPredicate() {
    override fun invoke(): Boolean = isSelected
    override fun addListener(listener: (Boolean) -> Unit) = addItemListener { listener(isSelected) }
  }
