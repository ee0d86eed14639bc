/*
 * Supplies JupyterTrailingSpaceOptions for files that BackedNotebookVirtualFile.isBacked accepts.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.fileEditor.TrailingSpacesOptionsProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile

private class JupyterTrailingSpacesOptionsProvider : TrailingSpacesOptionsProvider {
  /**
   * Any other file gets null, so this provider sets no options for it.
   */
  override fun getOptions(project: Project, file: VirtualFile): TrailingSpacesOptionsProvider.Options? =
    if (BackedNotebookVirtualFile.isBacked(file)) JupyterTrailingSpaceOptions
    else null
}
