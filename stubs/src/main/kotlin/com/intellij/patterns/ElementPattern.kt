// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.patterns

/** A condition on an element. */
fun interface ElementPattern<T> {
  fun accepts(o: Any?): Boolean
}
