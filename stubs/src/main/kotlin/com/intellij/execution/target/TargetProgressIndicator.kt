// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target

/** Progress of preparing a target. */
interface TargetProgressIndicator {
  fun addSystemLine(message: String) {}
  fun isCanceled(): Boolean = false
}
