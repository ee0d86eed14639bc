// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.comparison

/** Lets a long comparison stop. */
fun interface CancellationChecker {
  fun checkCanceled()

  companion object {
    @JvmField val EMPTY = CancellationChecker {}
  }
}
