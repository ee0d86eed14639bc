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
}
