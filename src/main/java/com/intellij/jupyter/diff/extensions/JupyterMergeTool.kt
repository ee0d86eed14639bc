/*
 * Provides a notebook merge viewer for three-sided merge requests, switched on by a registry flag.
 * createComponent substitutes the request and opens JupyterMergeViewer. When substitution returns
 * null, it falls back to the plain text merge tool.
 */
package com.intellij.jupyter.diff.extensions

import com.intellij.diff.contents.DocumentContent
import com.intellij.diff.contents.EmptyContent
import com.intellij.diff.merge.MergeContext
import com.intellij.diff.merge.MergeRequest
import com.intellij.diff.merge.MergeTool
import com.intellij.diff.merge.TextMergeRequest
import com.intellij.diff.merge.TextMergeTool
import com.intellij.diff.merge.ThreesideMergeRequest
import com.intellij.jupyter.diff.extensions.util.substituteMergeRequest
import com.intellij.jupyter.diff.util.JupyterMergeViewer
import com.intellij.openapi.util.registry.Registry
import org.jetbrains.plugins.notebooks.jupyter.JupyterFileType

class JupyterMergeTool : MergeTool {
  override fun canShow(context: MergeContext, request: MergeRequest): Boolean {
    if (!isEnabled()) return false
    if (request !is ThreesideMergeRequest) return false
    val contents = request.contents
    // Every side must be a notebook document or empty, and at least one side must be a document,
    // so an all-empty merge is declined.
    if (!contents.all {
        (it is DocumentContent && it.contentType is JupyterFileType)
        ||
        it is EmptyContent
      }) return false
    if (contents.all { it is EmptyContent }) return false
    return true

  }

  private fun isEnabled() =
    Registry.`is`("jupyter.merge.viewer")

  override fun createComponent(context: MergeContext, request: MergeRequest): MergeTool.MergeViewer {
    val newRequest = substituteMergeRequest(context, request) ?: return TextMergeTool.createComponent(context, request)
    // The cast throws ClassCastException if the substituted request is not a TextMergeRequest.
    return JupyterMergeViewer(context, newRequest as TextMergeRequest)
  }
}
