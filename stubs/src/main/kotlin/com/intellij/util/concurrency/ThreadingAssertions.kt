// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.concurrency

/** The host checks threading rules here; the stand-in checks none. */
object ThreadingAssertions {
  @JvmStatic
  fun assertWriteAccess() {}

  @JvmStatic
  fun assertEventDispatchThread() {}
}
