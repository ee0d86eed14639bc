// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.io

import java.io.Closeable

/** Runs the block; if it fails, closes this and rethrows. */
inline fun <T> Closeable.runClosingOnFailure(block: () -> T): T =
  try {
    block()
  }
  catch (e: Throwable) {
    try {
      close()
    }
    catch (suppressed: Throwable) {
      e.addSuppressed(suppressed)
    }
    throw e
  }
