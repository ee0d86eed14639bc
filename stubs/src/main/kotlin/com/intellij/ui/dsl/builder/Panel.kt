// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

import javax.swing.BoxLayout
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JSeparator

/** A column of rows, groups and nested panels; it keeps the bindings of its components to values. */
open class Panel internal constructor(parent: Panel?) {
  class Binding(val reset: () -> Unit, val apply: () -> Unit, val isModified: () -> Boolean)

  internal val bindings: MutableList<Binding> = parent?.bindings ?: ArrayList()
  internal val resets: MutableList<() -> Unit> = parent?.resets ?: ArrayList()
  open val component: JPanel = JPanel().apply { layout = BoxLayout(this, BoxLayout.Y_AXIS) }

  fun row(label: String? = null, init: Row.() -> Unit): Row = Row(this).apply {
    label?.let { this.label(it) }
    init()
    this@Panel.component.add(component)
  }

  fun group(title: String, indent: Boolean = true, init: Panel.() -> Unit): Panel {
    component.add(JLabel(title))
    return Panel(this).apply(init).also { component.add(it.component) }
  }

  fun indent(init: Panel.() -> Unit): RowsRange = Panel(this).apply(init).let {
    component.add(it.component)
    RowsRange(emptyList())
  }

  fun separator() {
    component.add(JSeparator())
  }

  fun onReset(callback: () -> Unit) {
    resets.add(callback)
  }
}
