// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database

import com.intellij.DynamicBundle

/** The texts of the host's data grid. */
object DataGridBundle : DynamicBundle("messages.DataGridBundle") {
  @JvmStatic
  fun message(key: String, vararg params: Any): String = getMessage(key, *params)
}
