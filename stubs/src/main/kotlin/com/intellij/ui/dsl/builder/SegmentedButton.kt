// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.observable.properties.ObservableMutableProperty
import javax.swing.ButtonGroup
import javax.swing.JPanel
import javax.swing.JToggleButton

/** Buttons side by side of which one is chosen; each stands for an item. */
class SegmentedButton<T> internal constructor(items: Collection<T>, renderer: ItemPresentation.(T) -> Unit) {
  class ItemPresentation {
    var text: String? = null
  }

  private val buttons = items.map { item -> item to JToggleButton(ItemPresentation().apply { renderer(item) }.text) }
  val component = JPanel().apply {
    val group = ButtonGroup()
    buttons.forEach { (_, button) -> group.add(button); add(button) }
  }

  /** The chosen button follows the property and sets it. */
  fun bind(property: ObservableMutableProperty<T>): SegmentedButton<T> = apply {
    fun select(value: T) = buttons.firstOrNull { it.first == value }?.second?.let { if (!it.isSelected) it.isSelected = true }
    select(property.get())
    property.afterChange(::select)
    buttons.forEach { (item, button) -> button.addActionListener { if (property.get() != item) property.set(item) } }
  }
}
