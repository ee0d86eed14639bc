// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.util

/** A side of a three-sided diff or merge. */
enum class ThreeSide(val index: Int) {
  LEFT(0), BASE(1), RIGHT(2);

  fun <T> select(list: List<T>): T = list[index]
}
