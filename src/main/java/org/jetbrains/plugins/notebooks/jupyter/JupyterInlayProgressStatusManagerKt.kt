package org.jetbrains.plugins.notebooks.jupyter

import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer

/**
 * Checks if the execution of a cell holds true for the current JupyterNotebookSession
 * associated with the notebook in which the cell at the given pointer is located.
 *
 */
fun hasOutputInCurrentSession(editor: Editor, cellPointer: NotebookIntervalPointer): Boolean {
  // Without a project there is no runtime service to ask, so the cell is reported as having no
  // output.
  val project = editor.project ?: return false
  // Resolving the notebook file reads editor state, so it runs under a read action.
  val notebookVirtualFile = runReadAction { editor.getNotebook() }
  return hasOutputInCurrentSession(project, notebookVirtualFile, cellPointer)
}

/**
 * Checks if the execution of a cell holds true for the current JupyterNotebookSession
 * associated with the notebook in which the cell at the given pointer is located.
 *
 */
fun hasOutputInCurrentSession(project: Project, notebookVirtualFile: BackedNotebookVirtualFile, cellPointer: NotebookIntervalPointer): Boolean {
  // A disposed project, or a file with no session, reports no output instead of failing.
  if (project.isDisposed) return false
  val session = JupyterRuntimeService.getInstance(project).getSession(notebookVirtualFile.file) ?: return false
  return JupyterInlayProgressStatusManager.getInstance(project).hasOutput(cellPointer, session)
}
