package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import java.lang.invoke.MethodHandles

/**
 * Returns null when the event carries no file selection, so callers must handle the absent case
 * rather than an empty array.
 */
private fun getVirtualFiles(e: AnActionEvent): Array<VirtualFile>? =
  e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY)

/**
 * Yields null when no session is registered for this file in the project's runtime service.
 */
private fun getSession(project: Project, virtualFile: VirtualFile): JupyterNotebookSession? =
  JupyterRuntimeService.getInstance(project).getSession(virtualFile)

private val LOG = Logger.getInstance(MethodHandles.lookup().lookupClass())
