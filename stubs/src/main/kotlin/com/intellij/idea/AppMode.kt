// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.idea

/** How the IDE runs: here, as a desktop IDE. */
object AppMode {
  /**
   * Always false in this stub; the IDE's answer depends on how it was started.
   */
  @JvmStatic
  fun isRemoteDevHost(): Boolean = false
}
