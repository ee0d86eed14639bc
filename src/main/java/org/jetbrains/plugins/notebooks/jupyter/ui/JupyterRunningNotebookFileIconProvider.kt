/*
 * Supplies the running-notebook icon for Jupyter files that the tracker reports as running. For
 * any other file it returns null, which leaves the icon choice to other providers.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui

import com.intellij.ide.FileIconProvider
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import icons.PythonJupyterIcons
import javax.swing.Icon
import org.jetbrains.plugins.notebooks.jupyter.JupyterFileType
import org.jetbrains.plugins.notebooks.jupyter.execution.JupyterRunningNotebookTracker

private class JupyterRunningNotebookFileIconProvider : FileIconProvider {
  override fun getIcon(file: VirtualFile, flags: Int, project: Project?): Icon? {
    // Without a project, no icon is supplied, even for a notebook that is running.
    if (project == null) return null
    if (!FileTypeRegistry.getInstance().isFileOfType(file, JupyterFileType)) return null
    return if (JupyterRunningNotebookTracker.getInstance().isRunning(file)) PythonJupyterIcons.JupyterNotebookRunning else null
  }
}
