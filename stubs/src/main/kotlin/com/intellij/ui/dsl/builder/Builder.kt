// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.layout.ComponentPredicate
import com.intellij.openapi.observable.properties.ObservableMutableProperty
import javax.swing.AbstractButton
import javax.swing.JTextField
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener
import javax.swing.text.JTextComponent
import kotlin.reflect.KMutableProperty0

/** Builds a panel of rows. */
fun panel(init: Panel.() -> Unit): DialogPanel {
  val content = Panel().apply(init)
  return DialogPanel(content.component, { content.bindings.forEach { it.reset() }; content.resets.forEach { it() } },
                     { content.bindings.forEach { it.apply() } }, { content.bindings.any { it.isModified() } }, content.validateCallbacks)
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

/** Binds a text field to a value: reset reads it, apply writes the text. */
fun <T : JTextComponent> Cell<T>.bindText(getter: () -> String, setter: (String) -> Unit): Cell<T> = apply {
  component.text = getter()
  checkNotNull(owner).bindings.add(Panel.Binding({ component.text = getter() }, { setter(component.text) }, { component.text != getter() }))
}

/** The text follows the property and sets it as the user types. */
fun <T : JTextComponent> Cell<T>.bindText(property: ObservableMutableProperty<String>): Cell<T> = apply {
  component.text = property.get()
  property.afterChange { if (component.text != it) component.text = it }
  component.document.addDocumentListener(object : DocumentListener {
    override fun insertUpdate(e: DocumentEvent) = changed()
    override fun removeUpdate(e: DocumentEvent) = changed()
    override fun changedUpdate(e: DocumentEvent) = changed()
    private fun changed() {
      if (property.get() != component.text) property.set(component.text)
    }
  })
}

fun <T : JTextField> Cell<T>.columns(columns: Int): Cell<T> = apply { component.columns = columns }

/** The chosen item follows the property and sets it. */
fun <T, C : com.intellij.openapi.ui.ComboBox<T>> Cell<C>.bindItem(property: ObservableMutableProperty<T>): Cell<C> = apply {
  component.selectedItem = property.get()
  property.afterChange { if (component.selectedItem != it) component.selectedItem = it }
  component.addActionListener { if (property.get() != component.item) property.set(component.item) }
}

/** Binds a text field to a property: reset reads it, apply writes the text. */
fun <T : JTextComponent> Cell<T>.bindText(property: KMutableProperty0<String>): Cell<T> = bindText(property::get, property::set)

/** Binds a path field to a property: reset reads it, apply writes the text. */
@JvmName("bindTextOfFieldWithBrowseButton")
fun <T : com.intellij.openapi.ui.TextFieldWithBrowseButton> Cell<T>.bindText(property: KMutableProperty0<String>): Cell<T> =
  bind({ it.text }, { c, v -> c.text = v }, property.toMutableProperty())

/** Binds a combo box's chosen item to a property: reset chooses it, apply writes the choice. */
fun <T, C : javax.swing.JComboBox<T>> Cell<C>.bindItem(property: KMutableProperty0<T?>): Cell<C> = apply {
  @Suppress("UNCHECKED_CAST")
  bind({ it.selectedItem as T? }, { c, v -> c.selectedItem = v }, property.toMutableProperty())
}
