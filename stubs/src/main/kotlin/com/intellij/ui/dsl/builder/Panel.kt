// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

import javax.swing.BoxLayout
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JSeparator

/** A form: rows, groups and nested panels from top to bottom; it keeps the bindings of its components to values. */
open class Panel internal constructor(parent: Panel?) : JPanel() {
  constructor() : this(null)

  class Binding(val reset: () -> Unit, val apply: () -> Unit, val isModified: () -> Boolean)

  internal val bindings: MutableList<Binding> = parent?.bindings ?: ArrayList()
  internal val resets: MutableList<() -> Unit> = parent?.resets ?: ArrayList()
  internal val validators: MutableList<() -> com.intellij.openapi.ui.ValidationInfo?> = parent?.validators ?: ArrayList()

  init {
    layout = BoxLayout(this, BoxLayout.Y_AXIS)
  }

  /** This form as a component. */
  val component: JPanel get() = this

  fun row(label: String? = null, init: Row.() -> Unit): Row = Row(this).apply {
    label?.let { this.label(it) }
    init()
  }

  fun group(title: String, indent: Boolean = true, init: Panel.() -> Unit): Panel {
    add(JLabel(title))
    return Panel(this).apply(init).also { add(it) }
  }

  fun indent(init: Panel.() -> Unit): RowsRange {
    add(Panel(this).apply(init))
    return RowsRange(emptyList())
  }

  fun separator() {
    add(JSeparator())
  }

  fun onReset(callback: () -> Unit) {
    resets.add(callback)
  }
}
