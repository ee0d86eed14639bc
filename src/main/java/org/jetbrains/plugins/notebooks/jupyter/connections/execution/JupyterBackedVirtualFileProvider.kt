/*
 * Resolves a Jupyter PSI cell to its backed notebook virtual file afresh on each invoke.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCell

class JupyterBackedVirtualFileProvider(val jupyterCell: JupyterPsiCell) : () -> BackedNotebookVirtualFile? {
  /**
   * Walks cell to containing file to virtual file to backed file, returning null when any step is
   * missing or the file is not backed.
   */
  private fun findBackedVirtualFile(): BackedNotebookVirtualFile? {
    val containingFile = jupyterCell.containingFile ?: return null
    val vFile: VirtualFile = containingFile.virtualFile ?: return null
    val backedNotebookVirtualFile = BackedNotebookVirtualFile.takeIfBacked(vFile) ?: return null
    return backedNotebookVirtualFile
  }

  override fun invoke(): BackedNotebookVirtualFile? {
    return findBackedVirtualFile()
  }
}
