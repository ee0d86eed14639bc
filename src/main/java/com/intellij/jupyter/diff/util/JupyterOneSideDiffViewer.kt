/*
 * After each rediff, stops markdown rendering for this viewer, paints its single editor and
 * highlights outputs as inserted or deleted, then lets the base viewer finish its own post-rediff
 * work.
 */
package com.intellij.jupyter.diff.util

import com.intellij.diff.DiffContext
import com.intellij.diff.requests.DiffRequest
import com.intellij.diff.tools.simple.SimpleOnesideDiffViewer
import com.intellij.diff.util.TextDiffType
import com.intellij.jupyter.diff.outputs.JupyterDiffOutputViewer

class JupyterOneSideDiffViewer(context: DiffContext, request: DiffRequest) : SimpleOnesideDiffViewer(context, request) {
  private val myDiffOutputViewer = JupyterDiffOutputViewer()

  override fun onAfterRediff() {
    JupyterMarkdownRenderDisabler.getInstance().disableRender(this)

    paintEditor(editor)

    // The left side maps to deleted content and the right side to inserted content.
    val type = side.select(TextDiffType.DELETED, TextDiffType.INSERTED)
    when(type) {
      TextDiffType.INSERTED -> myDiffOutputViewer.highlightOutputsInsert(editor)
      TextDiffType.DELETED -> myDiffOutputViewer.highlightOutputsDelete(editor)
      else -> {}
    }

    super.onAfterRediff()
  }
}
