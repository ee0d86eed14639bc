// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.layout

/** A condition on components. */
abstract class ComponentPredicate : () -> Boolean {
  companion object {
    @JvmField
    val TRUE: ComponentPredicate = object : ComponentPredicate() {
      override fun invoke(): Boolean = true
    }
  }
}
