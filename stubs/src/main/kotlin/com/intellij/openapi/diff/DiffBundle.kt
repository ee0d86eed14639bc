// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.diff

/** The diff texts: the key itself. */
object DiffBundle {
  @JvmStatic fun message(key: String, vararg params: Any): String = key
}
