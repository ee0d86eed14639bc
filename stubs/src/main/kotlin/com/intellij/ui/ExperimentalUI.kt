// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui

/** Whether the new look of the IDE is on: off here. */
class ExperimentalUI {
  companion object {
    @JvmStatic
    fun isNewUI(): Boolean = false
  }
}
