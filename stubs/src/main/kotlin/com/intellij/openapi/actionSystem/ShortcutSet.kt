// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

/** The keyboard shortcuts of an action, as key strokes ("control ENTER"). */
fun interface ShortcutSet {
  fun getShortcuts(): Array<String>
}
