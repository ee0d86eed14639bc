// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.impl

import com.intellij.openapi.util.Key

object ConsoleViewUtil {
  @JvmField
  val EDITOR_IS_CONSOLE_HISTORY_VIEW: Key<Boolean> = Key.create("EDITOR_IS_CONSOLE_HISTORY_VIEW")
}
