/*
 * Connects Python Jupyter notebooks to the variables tool window: a file counts as supported only
 * when its notebook language is the Python Jupyter dialect, and each panel request creates a new
 * panel without caching.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.jupyter.python.JupyterPyDialect
import org.jetbrains.plugins.notebooks.jupyter.variables.common.JupyterVarsToolWindowPanel
import org.jetbrains.plugins.notebooks.jupyter.variables.common.NotebookVarsToolWindowPanelProvider

internal class PythonJupyterVarsToolWindowProvider : NotebookVarsToolWindowPanelProvider {

  override fun isSupported(virtualFile: VirtualFile): Boolean =
    getNotebook(virtualFile).language == JupyterPyDialect

  override fun getToolWindowPanel(project: Project, virtualFile: VirtualFile): JupyterVarsToolWindowPanel {
    return PythonJupyterVarsToolWindowPanel(project, virtualFile)
  }
}
