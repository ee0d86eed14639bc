// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util

/** Takes a value. */
fun interface Consumer<T> {
  fun consume(t: T)
}
