// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util

/** The results of a search, found when asked. */
fun interface Query<T> {
  fun findAll(): Collection<T>
}
