// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util

/** Takes a value. */
fun interface Consumer<T> : java.util.function.Consumer<T> {
  fun consume(t: T)

  override fun accept(t: T) = consume(t)
}
