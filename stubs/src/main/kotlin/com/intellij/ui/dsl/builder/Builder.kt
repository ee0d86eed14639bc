// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.layout.ComponentPredicate
import javax.swing.AbstractButton
import kotlin.reflect.KMutableProperty0

/** Builds a panel of rows. */
fun panel(init: Panel.() -> Unit): DialogPanel {
  val content = Panel().apply(init)
  return DialogPanel(content.component, { content.bindings.forEach { it.reset() }; content.resets.forEach { it() } },
                     { content.bindings.forEach { it.apply() } }, { content.bindings.any { it.isModified() } })
}

/** Binds a check box to a property: reset reads it, apply writes it. */
fun <T : AbstractButton> Cell<T>.bindSelected(property: KMutableProperty0<Boolean>): Cell<T> = bindSelected(property::get, property::set)

fun <T : AbstractButton> Cell<T>.bindSelected(getter: () -> Boolean, setter: (Boolean) -> Unit): Cell<T> = apply {
  component.isSelected = getter()
  checkNotNull(owner).bindings.add(Panel.Binding({ component.isSelected = getter() }, { setter(component.isSelected) }, { component.isSelected != getter() }))
}

/** Whether a check box is selected. */
val <T : AbstractButton> Cell<T>.selected: ComponentPredicate
  get() = object : ComponentPredicate() {
    override fun invoke(): Boolean = component.isSelected
  }

/** Binds a combo box's chosen item to a value: reset chooses it, apply writes the choice. */
fun <T> Cell<com.intellij.openapi.ui.ComboBox<T>>.bindItem(getter: () -> T?, setter: (T?) -> Unit): Cell<com.intellij.openapi.ui.ComboBox<T>> = apply {
  component.selectedItem = getter()
  checkNotNull(owner).bindings.add(Panel.Binding({ component.selectedItem = getter() }, { setter(component.item) }, { component.item != getter() }))
}

/** Binds a text component to a property: reset reads it, apply writes it. */
fun <T : javax.swing.text.JTextComponent> Cell<T>.bindText(property: KMutableProperty0<String>): Cell<T> =
  bind({ it.text }, { c, v -> c.text = v }, property.toMutableProperty())
