// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem.ex

import com.intellij.openapi.actionSystem.CustomShortcutSet
import com.intellij.openapi.actionSystem.ShortcutSet

object ActionUtil {
  /** The shortcuts of a registered action: the keymap is empty here. */
  @JvmStatic
  fun getShortcutSet(id: String): ShortcutSet = CustomShortcutSet(emptyList())
}
