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
  internal val validateCallbacks: MutableList<() -> com.intellij.openapi.ui.ValidationInfo?> = parent?.validateCallbacks ?: ArrayList()

  /** The group whose radio buttons this panel's rows add. */
  internal var buttonsGroup: ButtonsGroup? = parent?.buttonsGroup

  init {
    layout = BoxLayout(this, BoxLayout.Y_AXIS)
  }

  /** This form as a component. */
  val component: JPanel get() = this

  fun row(label: String? = null, init: Row.() -> Unit): Row = Row(this).apply {
    label?.let { this.label(it) }
    init()
  }

  /**
   * indent is ignored here; the IDE indents the group's rows when it is true.
   */
  fun group(title: String, indent: Boolean = true, init: Panel.() -> Unit): Panel {
    add(JLabel(title))
    return Panel(this).apply(init).also { add(it) }
  }

  fun indent(init: Panel.() -> Unit): RowsRange {
    val content = Panel(this).apply(init)
    add(content)
    return RowsRange(emptyList()).also { it.panel = content }
  }

  fun separator() {
    add(JSeparator())
  }

  fun onReset(callback: () -> Unit) {
    resets.add(callback)
  }

  fun onApply(callback: () -> Unit) {
    bindings.add(Binding({}, callback, { false }))
  }

  fun onIsModified(callback: () -> Boolean) {
    bindings.add(Binding({}, {}, callback))
  }

  fun buttonsGroup(title: String? = null, indent: Boolean = title != null, init: Panel.() -> Unit): ButtonsGroup {
    title?.let { add(JLabel(it)) }
    val content = Panel(this)
    return ButtonsGroup(content).also { content.buttonsGroup = it; content.init(); add(content) }
  }
}
