// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.containers

object ComparatorUtil {
  @JvmStatic
  fun <T : Comparable<T>> min(a: T, b: T): T = if (a <= b) a else b
}
