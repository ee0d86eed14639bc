// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

import javax.swing.BoxLayout
import javax.swing.JPanel

/** A form: rows from top to bottom. */
class Panel : JPanel() {
  init {
    layout = BoxLayout(this, BoxLayout.Y_AXIS)
  }

  fun row(init: Row.() -> Unit): Row = Row(this).apply(init)

  /** A row that starts with the label [label]. */
  fun row(label: String, init: Row.() -> Unit): Row = Row(this).apply { if (label.isNotEmpty()) label(label) }.apply(init)
}
