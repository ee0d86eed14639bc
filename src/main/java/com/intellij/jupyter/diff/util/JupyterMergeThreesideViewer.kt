/*
 * A three-way merge viewer for notebooks that keeps Markdown cells unrendered and adjusts the
 * gutters of its editors. Each rediff first disables rendering and repaints the gutters, then runs
 * the base diff. When a merge finishes with any result but cancel, the notebook file behind the
 * JSON output document is written back and reloaded before the base class completes the merge.
 */
package com.intellij.jupyter.diff.util

import com.intellij.diff.DiffContext
import com.intellij.diff.merge.MergeContext
import com.intellij.diff.merge.MergeResult
import com.intellij.diff.merge.MergeThreesideViewer
import com.intellij.diff.merge.TextMergeRequest
import com.intellij.diff.merge.TextMergeViewer
import com.intellij.diff.requests.ContentDiffRequest
import com.intellij.diff.util.ThreeSide
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.ex.EditorGutterFreePainterAreaState
import com.intellij.openapi.fileEditor.FileDocumentManager
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.flush

class JupyterMergeThreesideViewer(
  context: DiffContext,
  request: ContentDiffRequest,
  mergeContext: MergeContext,
  mergeRequest: TextMergeRequest,
  mergeViewer: TextMergeViewer,
) : MergeThreesideViewer(context, request, mergeContext, mergeRequest, mergeViewer) {
  init {
    // Folding is switched off once, at construction.
    myFoldingModel.isEnabled = false
  }

  override fun rediff(trySync: Boolean) {
    // Runs before super.rediff, so it works from the change list the viewer holds at that moment.
    JupyterMarkdownRenderDisabler.getInstance().disableRender(this)
    editors.forEach { paintEditor(it) }
    super.rediff(trySync)
  }

  override fun doFinishMerge(result: MergeResult) {
    if (result != MergeResult.CANCEL)
      propagateChangesToJson()
    super.doFinishMerge(result)
  }

  private fun propagateChangesToJson() {
    val request = myMergeRequest as JupyterTextMergeRequest
    // The cast requires a JupyterTextMergeRequest, and both lookups use !!, so a JSON document
    // without a file or without a backing notebook file throws.
    val file = FileDocumentManager.getInstance().getFile(request.jsonOutputContent.document)!!
    BackedNotebookVirtualFile.find(file)!!.also { notebookVirtualFile ->
      runWriteAction {
        // Flush and refresh share one write action; the document is then reloaded from disk so
        // that it matches the refreshed file.
        flush(notebookVirtualFile)
        notebookVirtualFile.virtualFile.refresh(false, false)
      }
      FileDocumentManager.getInstance().reloadFromDisk(request.jsonOutputContent.document, request.project)
    }
  }

  private fun paintEditor(editor: EditorEx) {
    JupyterLineNumberConverterUpdater.getInstance().setConverterToEditor(editor)
    with(editor.gutterComponentEx) {
      setRightFreePaintersAreaState(EditorGutterFreePainterAreaState.SHOW)
      if (getEditorSide(editor) == ThreeSide.BASE) {
        // Only the base editor reserves 20 extra pixels of right painter area, tied to this
        // viewer.
        reserveRightFreePaintersAreaWidth(this@JupyterMergeThreesideViewer, 20)
      }
      setPaintBackground(true)
      // Lays out the gutter again after the settings above.
      revalidate()
    }
  }
}
