// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.core

import com.intellij.DynamicBundle

/** The core's texts. */
object CoreBundle : DynamicBundle("messages.CoreBundle") {
  @JvmStatic
  fun message(key: String, vararg params: Any): String = getMessage(key, *params)
}
