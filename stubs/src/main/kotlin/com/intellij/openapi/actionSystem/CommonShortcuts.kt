// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

/** Shortcuts that many actions share. */
object CommonShortcuts {
  @JvmField
  val ENTER: ShortcutSet = CustomShortcutSet.fromString("ENTER")
}
