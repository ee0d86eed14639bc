// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util

/** Runs requests after a delay on a chosen thread. */
class Alarm {
  enum class ThreadToUse { SWING_THREAD, POOLED_THREAD }
}
