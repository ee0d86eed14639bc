// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util.text

object Strings {
  @JvmStatic
  fun capitalize(s: String): String = s.replaceFirstChar { it.uppercaseChar() }
}
