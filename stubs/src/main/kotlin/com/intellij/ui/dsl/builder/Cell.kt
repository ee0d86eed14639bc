// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

import javax.swing.JComponent

/** A component in a row of a form. */
class Cell<T : JComponent>(val component: T) {
  fun onChanged(listener: (T) -> Unit): Cell<T> = apply { changeListeners += listener }
  fun align(align: AlignX): Cell<T> = this
  fun focused(): Cell<T> = this

  internal val changeListeners = ArrayList<(T) -> Unit>()
}
