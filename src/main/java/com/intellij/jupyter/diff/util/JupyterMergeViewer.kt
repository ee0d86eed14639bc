/*
 * Lets the text merge of notebooks build its own three-sided viewer, handing it this viewer's
 * merge context and request.
 */
package com.intellij.jupyter.diff.util

import com.intellij.diff.DiffContext
import com.intellij.diff.merge.MergeContext
import com.intellij.diff.merge.MergeThreesideViewer
import com.intellij.diff.merge.TextMergeRequest
import com.intellij.diff.merge.TextMergeViewer
import com.intellij.diff.requests.ContentDiffRequest

/** The text merge of notebooks: its three-sided viewer is a [JupyterMergeThreesideViewer]. */
class JupyterMergeViewer(context: MergeContext, request: TextMergeRequest) : TextMergeViewer(context, request) {
  /**
   * Called by TextMergeViewer when it needs its three-sided viewer; this viewer is passed in as
   * well, so the new viewer can refer back to it.
   */
  override fun loadThreeSideViewer(context: DiffContext, request: ContentDiffRequest): MergeThreesideViewer =
    JupyterMergeThreesideViewer(context, request, myMergeContext, myMergeRequest, this)
}
