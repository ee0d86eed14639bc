// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.util

/** A side of a two-sided diff. */
enum class Side(val index: Int) {
  LEFT(0), RIGHT(1);

  fun <T> select(left: T, right: T): T = if (this == LEFT) left else right
}
