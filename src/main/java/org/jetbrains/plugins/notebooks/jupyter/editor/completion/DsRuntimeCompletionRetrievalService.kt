/*
 * Decides whether Python runtime completion is offered in an editor. It is offered only for
 * Jupyter files that resolve to a backed notebook virtual file and are not under the debugger.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.completion

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.openapi.project.Project
import com.jetbrains.python.codeInsight.completion.PyRuntimeCompletionRetrievalService
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.JupyterFileType
import org.jetbrains.plugins.notebooks.jupyter.actions.isUnderDebugger

open class DsRuntimeCompletionRetrievalService(val project: Project) : PyRuntimeCompletionRetrievalService {
  /**
   * The file-type check runs first, so other files never reach the backed-file lookup.
   */
  override fun canComplete(parameters: CompletionParameters): Boolean =
    if (parameters.originalFile.virtualFile?.fileType is JupyterFileType) {
      val vf = getVirtualFile(parameters)
      if (vf == null) {
        false
      }
      else {
        // When the notebook is under the debugger, runtime completion is turned off here.
        !isUnderDebugger(project, vf)
      }
    } else false

  /**
   * Returns null when the original file has no virtual file or when takeIfBacked yields null;
   * either case makes canComplete return false.
   */
  private fun getVirtualFile(parameters: CompletionParameters): BackedNotebookVirtualFile? {
    val sourceFile = parameters.originalFile
    return sourceFile.virtualFile?.let { vf -> BackedNotebookVirtualFile.takeIfBacked(vf) }
  }
}
