// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

import javax.swing.JComponent

/** A component in a row of a form. */
class Cell<T : JComponent>(val component: T, internal val owner: Panel? = null) {
  internal val changeListeners = ArrayList<(T) -> Unit>()

  fun onChanged(listener: (T) -> Unit): Cell<T> = apply { changeListeners += listener }

  fun align(align: AlignX): Cell<T> = this

  fun align(align: Align): Cell<T> = this
  fun focused(): Cell<T> = this

  /** A comment under the component: printed with the form's texts. */
  fun comment(text: String): Cell<T> = apply { component.toolTipText = text }

  fun align(align: AlignY): Cell<T> = this

  fun applyToComponent(task: T.() -> Unit): Cell<T> = apply { component.task() }
}
