/*
 * paintEditor installs the cell-relative line-number converter on an editor's gutter, shows the
 * gutter's right free-painter area with a painted background, and revalidates so the new layout
 * takes effect. JupyterDiffViewers maps one-, two- and three-side requests to the matching Jupyter
 * viewer classes.
 */
package com.intellij.jupyter.diff.util

import com.intellij.diff.DiffContext
import com.intellij.diff.FrameDiffTool
import com.intellij.diff.requests.DiffRequest
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.ex.EditorGutterFreePainterAreaState

fun paintEditor(editor: EditorEx) {
  JupyterLineNumberConverterUpdater.getInstance().setConverterToEditor(editor)
  editor.gutterComponentEx.let { gutterComponent ->
    gutterComponent.setRightFreePaintersAreaState(EditorGutterFreePainterAreaState.SHOW)
    gutterComponent.setPaintBackground(true)
    // Revalidation is needed after the area state changes so the gutter lays out its width again.
    gutterComponent.revalidate()
  }
}

/**
 * The notebook viewers of [com.intellij.jupyter.diff.extensions.JupyterDiffTool]: the request has
 * the notebooks' cell text as its contents.
 */
object JupyterDiffViewers {
  fun oneSide(context: DiffContext, request: DiffRequest): FrameDiffTool.DiffViewer = JupyterOneSideDiffViewer(context, request)

  fun twoSide(context: DiffContext, request: DiffRequest): FrameDiffTool.DiffViewer = JupyterDiffViewer(context, request)

  fun threeSide(context: DiffContext, request: DiffRequest): FrameDiffTool.DiffViewer = JupyterThreeSideDiffViewer(context, request)
}
