/*
 * Finds the kernel session for an editor through the runtime service, keyed by the notebook's
 * file.
 */
@file:JvmName("JupyterEditorSessionToolsKt")

package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi

import com.intellij.openapi.editor.Editor

import org.jetbrains.plugins.notebooks.core.impl.file.getNotebookOrNull
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession

/**
 * Returns null when the editor has no project, has no notebook, or getSession finds no session for
 * the file.
 */
fun Editor.getKernelSession(): JupyterNotebookSession? {
  val project = project ?: return null
  val notebook = getNotebookOrNull() ?: return null

  return JupyterRuntimeService.getInstance(project).getSession(notebook.file)
}
