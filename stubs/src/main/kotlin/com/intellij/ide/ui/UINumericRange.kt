// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.ui

/** A number setting's default and its bounds. */
class UINumericRange(@JvmField val initial: Int, @JvmField val min: Int, @JvmField val max: Int) {
  fun fit(value: Int): Int = value.coerceIn(min, max)
}
