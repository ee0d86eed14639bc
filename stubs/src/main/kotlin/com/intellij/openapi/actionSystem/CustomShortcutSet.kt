// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

/** Shortcuts given as key strokes ("control ENTER"). */
class CustomShortcutSet(private val keyStrokes: List<String>) : ShortcutSet {
  override fun getShortcuts(): Array<String> = keyStrokes.toTypedArray()

  companion object {
    @JvmStatic
    fun fromString(vararg keyboardShortcuts: String): CustomShortcutSet = CustomShortcutSet(keyboardShortcuts.toList())
  }
}
