// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff

/** A way of showing a diff request. */
interface DiffTool {
  fun getName(): String

  fun canShow(context: DiffContext, request: com.intellij.diff.requests.DiffRequest): Boolean
}
