// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.progress

/** A progress indicator that shows nothing. */
open class EmptyProgressIndicator : ProgressIndicator {
  override var isIndeterminate: Boolean = true
  override var text2: String? = null
  override var fraction: Double = 0.0
}
