// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util

/** A test of a value. */
fun interface Condition<T> {
  fun value(t: T): Boolean
}
