/*
 * Stands in as the variables panel when a notebook cannot show variables: instead of building a
 * variables view, it shows a localized unavailable message.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables.common

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.variables.inline.JupyterInlineCallback

internal class DefaultJupyterVarsToolWindowPanel(project: Project, notebookFile: VirtualFile) :
  JupyterVarsToolWindowPanel(project, notebookFile) {
  /**
   * The inline callback is ignored here, so nothing reaches it from this panel.
   */
  override fun initVariablesView(frameVarsCallback: JupyterInlineCallback?) {
    showMessage(JupyterBundle.message("variables.unavailable.for.this.jupyter.notebook"))
  }
}
