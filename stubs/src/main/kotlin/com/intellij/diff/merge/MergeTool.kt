// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.merge

/** A way of showing a merge request. */
interface MergeTool {
  fun canShow(context: MergeContext, request: MergeRequest): Boolean

  fun createComponent(context: MergeContext, request: MergeRequest): MergeViewer

  /** The merge viewer: `init` shows the changes and conflicts (printed by the stand-in). */
  interface MergeViewer {
    fun init()

    /** The user ends the merge. */
    fun finishMerge(result: MergeResult)
  }
}
