// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.ui

/** The stand-in's look and feel is the light one. */
object UIUtil {
  @JvmStatic
  fun isUnderDarcula(): Boolean = false
}
