// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution

import com.intellij.DynamicBundle

/** The host's texts of running things. */
object ExecutionBundle : DynamicBundle("messages.ExecutionBundle") {
  @JvmStatic
  fun message(key: String, vararg params: Any): String = getMessage(key, *params)
}
