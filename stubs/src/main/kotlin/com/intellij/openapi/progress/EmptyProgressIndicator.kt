// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.progress

/** A progress indicator that shows nothing. */
open class EmptyProgressIndicator : ProgressIndicator {
  private var indeterminate = true
  private var text2: String? = null
  private var fraction = 0.0
  override fun isIndeterminate(): Boolean = indeterminate
  override fun setIndeterminate(indeterminate: Boolean) { this.indeterminate = indeterminate }
  override fun getText2(): String? = text2
  override fun setText2(text: String?) { text2 = text }
  override fun getFraction(): Double = fraction
  override fun setFraction(fraction: Double) { this.fraction = fraction }
}
