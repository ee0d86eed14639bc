// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.observable.properties.ObservableProperty
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.layout.ComponentPredicate
import com.intellij.ui.layout.ValidationInfoBuilder
import javax.swing.JComponent

/** A component in a row of a form. */
class Cell<T : JComponent>(val component: T, internal val owner: Panel? = null) {
  internal val changeListeners = ArrayList<(T) -> Unit>()

  fun onChanged(listener: (T) -> Unit): Cell<T> = apply { changeListeners += listener }

  fun align(align: AlignX): Cell<T> = this

  /** A label for the component, put before it (or above it) in its row. */
  fun label(text: String, position: LabelPosition = LabelPosition.LEFT): Cell<T> = apply {
    val label = javax.swing.JLabel(text).also { it.labelFor = component }
    component.parent?.let { row -> row.add(label, row.components.indexOf(component)) }
  }

  fun align(align: Align): Cell<T> = this
  fun focused(): Cell<T> = this

  /** A comment under the component: printed with the form's texts. */
  fun comment(text: String): Cell<T> = apply { component.toolTipText = text }

  fun applyToComponent(task: T.() -> Unit): Cell<T> = apply { component.task() }

  /**
   * Reads the predicate once here; the IDE re-enables the component as it changes.
   */
  fun enabledIf(predicate: ComponentPredicate): Cell<T> = apply { component.isEnabled = predicate() }

  fun enabledIf(property: com.intellij.openapi.observable.properties.ObservableProperty<Boolean>): Cell<T> = apply {
    component.isEnabled = property.get()
    property.afterChange { component.isEnabled = it }
  }

  fun visibleIf(predicate: ObservableProperty<Boolean>): Cell<T> = apply {
    component.isVisible = predicate.get()
    predicate.afterChange { component.isVisible = it }
  }

  /** Binds the component's value, read by [componentGet] and written by [componentSet], to [prop]. */
  fun <V> bind(componentGet: (T) -> V, componentSet: (T, V) -> Unit, prop: MutableProperty<V>): Cell<T> = apply {
    componentSet(component, prop.get())
    checkNotNull(owner).bindings.add(Panel.Binding({ componentSet(component, prop.get()) }, { prop.set(componentGet(component)) },
                                                   { componentGet(component) != prop.get() }))
  }

  fun onApply(callback: () -> Unit): Cell<T> = apply { checkNotNull(owner).onApply(callback) }

  fun onIsModified(callback: () -> Boolean): Cell<T> = apply { checkNotNull(owner).onIsModified(callback) }

  /** A check of the component's value as the user types (here: when the form is applied). */
  fun validationOnInput(callback: ValidationInfoBuilder.(T) -> ValidationInfo?): Cell<T> = validationOnApply(callback)

  /**
   * Does nothing here, unlike the IDE, which makes the text bold.
   */
  fun bold(): Cell<T> = this

  fun widthGroup(group: String): Cell<T> = this

  fun resizableColumn(): Cell<T> = this

  /** A check of the component's value when the form is applied. */
  fun validationOnApply(callback: ValidationInfoBuilder.(T) -> ValidationInfo?): Cell<T> = apply {
    checkNotNull(owner).validateCallbacks.add { ValidationInfoBuilder(component).callback(component) }
  }
}
