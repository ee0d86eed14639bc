/*
 * Reuses the kernel-backed completion for Jupyter console files by mapping the console's file to
 * the real notebook file through JupyterConsoleService. Unlike the base class, this version has no
 * dialect check.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.psi.PsiFile
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.jupyterConsole.JupyterConsoleService

class JupyterRuntimeCompletionContributorConsole : JupyterRuntimeCompletionContributor() {
  override fun getVirtualFile(psiFile: PsiFile): BackedNotebookVirtualFile? =
    ApplicationManager.getApplication().service<JupyterConsoleService>().getRealVirtualFileByConsoleFile(psiFile.virtualFile)
}
