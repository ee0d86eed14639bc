// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.merge

/** The host's text merge tool. */
object TextMergeTool : MergeTool {
  override fun canShow(context: MergeContext, request: MergeRequest): Boolean = request is TextMergeRequest

  override fun createComponent(context: MergeContext, request: MergeRequest): MergeTool.MergeViewer =
    TextMergeViewer(context, request as TextMergeRequest)
}
