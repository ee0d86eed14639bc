// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui

/** Whether the new UI is on: the stand-in has the classic one. */
object NewUiValue {
  @JvmStatic
  fun isEnabled(): Boolean = false
}
