// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.tools.simple

import com.intellij.diff.DiffContext
import com.intellij.diff.FrameDiffTool
import com.intellij.diff.requests.DiffRequest

/** The host's side-by-side text diff tool. */
object SimpleDiffTool : FrameDiffTool {
  override fun getName(): String = "Side-by-side viewer"

  override fun canShow(context: DiffContext, request: DiffRequest): Boolean = SimpleDiffViewer.canShowRequest(context, request)

  override fun createComponent(context: DiffContext, request: DiffRequest): FrameDiffTool.DiffViewer = when {
    SimpleOnesideDiffViewer.canShowRequest(context, request) -> SimpleOnesideDiffViewer(context, request)
    SimpleThreesideDiffViewer.canShowRequest(context, request) -> SimpleThreesideDiffViewer(context, request)
    else -> SimpleDiffViewer(context, request)
  }
}
