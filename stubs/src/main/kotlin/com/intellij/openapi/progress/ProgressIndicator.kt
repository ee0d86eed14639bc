// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.progress

/** Progress of a running task: the start prints nothing of it. */
interface ProgressIndicator {
  var isIndeterminate: Boolean
  var text2: String?
  var fraction: Double
  val isCanceled: Boolean get() = false
}
