/*
 * Offers a notebook-aware diff viewer for one-, two- or three-sided requests, switched on by a
 * registry flag. canShow decides which requests qualify. createComponent then rewrites the request
 * through substituteDiffRequest and picks the viewer by asking the simple viewers what shape the
 * original request has. When no substitute is produced, it falls back to the simple text diff
 * tool. Whenever this tool applies, the unified diff tool is suppressed.
 */
package com.intellij.jupyter.diff.extensions

import com.intellij.diff.DiffContext
import com.intellij.diff.DiffTool
import com.intellij.diff.FrameDiffTool
import com.intellij.diff.SuppressiveDiffTool
import com.intellij.diff.contents.DocumentContent
import com.intellij.diff.contents.EmptyContent
import com.intellij.diff.requests.ContentDiffRequest
import com.intellij.diff.requests.DiffRequest
import com.intellij.diff.tools.fragmented.UnifiedDiffTool
import com.intellij.diff.tools.simple.SimpleDiffTool
import com.intellij.diff.tools.simple.SimpleDiffViewer
import com.intellij.diff.tools.simple.SimpleOnesideDiffViewer
import com.intellij.diff.tools.simple.SimpleThreesideDiffViewer
import com.intellij.jupyter.diff.extensions.util.substituteDiffRequest
import com.intellij.jupyter.diff.util.JupyterDiffViewers
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.annotations.TestOnly
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.JupyterFileType

/**
 * Provides a diff viewer for displaying changes in Jupyter files (ipynb)
 *
 * @see JupyterDiffViewers
 */
class JupyterDiffTool : FrameDiffTool, SuppressiveDiffTool {
  override fun getName(): String {
    return JupyterBundle.message("jupyter.diff.viewer")
  }

  override fun canShow(context: DiffContext, request: DiffRequest): Boolean {
    if (request !is ContentDiffRequest || !isEnabled()) return false
    val contents = request.contents
    // Rejects requests with zero or more than three sides and any side that is neither a notebook
    // document nor empty. It also rejects requests whose sides are all empty, so two EmptyContent
    // sides fail while one notebook plus one empty side passes.
    if (contents.size !in 1..3 ||
        !contents.all {
          (it is DocumentContent && it.contentType is JupyterFileType) || it is EmptyContent

        } ||
        contents.all { it is EmptyContent }
    ) return false
    return true
  }

  private fun isEnabled() =
    Registry.`is`("jupyter.diff.viewer")

  override fun createComponent(context: DiffContext, request: DiffRequest): FrameDiffTool.DiffViewer {
    val newRequest = substituteDiffRequest(context, request) ?: return SimpleDiffTool.createComponent(context, request)
    return when {
      // The shape is judged from the original request, while newRequest is what the chosen viewer
      // displays. The one-sided check is tried before the two- and three-sided ones.
      SimpleOnesideDiffViewer.canShowRequest(context, request) -> JupyterDiffViewers.oneSide(context, newRequest)
      SimpleDiffViewer.canShowRequest(context, request) -> JupyterDiffViewers.twoSide(context, newRequest)
      SimpleThreesideDiffViewer.canShowRequest(context, request) -> JupyterDiffViewers.threeSide(context, newRequest)
      else -> throw IllegalArgumentException(request.toString())
    }
  }

  override fun getSuppressedTools(): MutableList<Class<out DiffTool>> = mutableListOf(UnifiedDiffTool::class.java)

  @TestOnly
  fun substituteDocument(file: VirtualFile): Document? {
    // Throws if the file has no backing notebook file, and the document lookup then runs inside a
    // read action.
    val newFile = BackedNotebookVirtualFile.find(file)!!
    return ReadAction.compute<Document?, RuntimeException> {
      FileDocumentManager.getInstance().getDocument(newFile.virtualFile)
    }
  }
}
