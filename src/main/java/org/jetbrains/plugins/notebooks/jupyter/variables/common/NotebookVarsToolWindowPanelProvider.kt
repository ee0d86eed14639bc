/*
 * Extension point through which plugins supply a variables panel for the notebook files they
 * support. getAvailableToolWindowPanel checks the registered providers in order, uses the first
 * match and falls back to DefaultJupyterVarsToolWindowPanel.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables.common

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

interface NotebookVarsToolWindowPanelProvider {

  /**
   * Checked before getToolWindowPanel; only the first provider that returns true is asked for a
   * panel.
   */
  fun isSupported(virtualFile: VirtualFile): Boolean

  fun getToolWindowPanel(project: Project, virtualFile: VirtualFile): JupyterVarsToolWindowPanel

  companion object {
    private const val ID = "org.jetbrains.plugins.notebooks.jupyter.notebookVarsToolWindowPanelProvider"

    private val EP_NAME = ExtensionPointName.create<NotebookVarsToolWindowPanelProvider>(ID)

    fun getAvailableToolWindowPanel(project: Project, virtualFile: VirtualFile): JupyterVarsToolWindowPanel {
      return EP_NAME.extensions
                      .firstOrNull { it.isSupported(virtualFile) }
                      ?.getToolWindowPanel(project, virtualFile)
             ?: DefaultJupyterVarsToolWindowPanel(project, virtualFile)
    }

  }
}
