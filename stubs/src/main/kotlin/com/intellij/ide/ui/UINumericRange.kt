// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.ui

/** The values a number may take, and the one it takes first. */
data class UINumericRange(@JvmField val initial: Int, @JvmField val min: Int, @JvmField val max: Int) {
  fun fit(value: Int): Int = value.coerceIn(min, max)
}
