// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python

import com.intellij.DynamicBundle

/** The Python plug-in's texts. */
object PyBundle : DynamicBundle("messages.PyBundle") {
  @JvmStatic
  fun message(key: String, vararg params: Any): String = getMessage(key, *params)
}
