// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.scale

/** Sizes scaled to the screen: one to one here. */
object JBUIScale {
  /**
   * No scaling here; the IDE scales by the screen.
   */
  @JvmStatic
  fun scale(size: Int): Int = size
}
