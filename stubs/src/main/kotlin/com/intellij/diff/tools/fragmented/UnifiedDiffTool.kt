// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.tools.fragmented

/** The host's one-pane diff tool. */
open class UnifiedDiffTool : com.intellij.diff.DiffTool {
  override fun getName(): String = "Unified viewer"
  /**
   * Always false, unlike the host's, which shows two-document requests.
   */
  override fun canShow(context: com.intellij.diff.DiffContext, request: com.intellij.diff.requests.DiffRequest): Boolean = false
}
