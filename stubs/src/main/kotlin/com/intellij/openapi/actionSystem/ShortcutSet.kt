// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

/** The keyboard shortcuts of an action. */
interface ShortcutSet {
  val shortcuts: List<String>
}
