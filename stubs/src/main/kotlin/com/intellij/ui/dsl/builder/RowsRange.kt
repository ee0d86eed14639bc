// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.dsl.builder

/** Some rows of a panel. */
class RowsRange(val rows: List<Row>) {
  internal var panel: Panel? = null

  /** The rows are enabled while the predicate holds. */
  fun enabledIf(predicate: com.intellij.ui.layout.ComponentPredicate): RowsRange = apply {
    panel?.let { p ->
      fun enable(value: Boolean) { p.isEnabled = value; p.components.forEach { c -> enableAll(c, value) } }
      enable(predicate())
      predicate.addListener(::enable)
    }
  }

  private fun enableAll(component: java.awt.Component, value: Boolean) {
    component.isEnabled = value
    (component as? java.awt.Container)?.components?.forEach { enableAll(it, value) }
  }
}
