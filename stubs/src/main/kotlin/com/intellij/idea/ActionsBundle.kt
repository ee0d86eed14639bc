// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.idea

import com.intellij.DynamicBundle

/** The texts of the platform's actions and groups. */
object ActionsBundle : DynamicBundle("messages.ActionsBundle") {
  @JvmStatic
  fun message(key: String, vararg params: Any): String = getMessage(key, *params)
}
