/*
 * Finds the front-end API that kernel messages for a backed notebook file should go to. It maps
 * the file to its origin file, looks up the Jupyter editor opened for that origin, and takes the
 * front-end API from that editor's web output API.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getOriginFile
import org.jetbrains.plugins.notebooks.jupyter.editor.getJupyterEditorByOriginalVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.JupyterWebOutputApi
import org.jetbrains.plugins.notebooks.jupyter.messages.JupyterKernelToFrontEndApi

internal class JupyterRuntimeServiceImplCreateSessionClosure2(private val virtualFile: BackedNotebookVirtualFile) : () -> JupyterKernelToFrontEndApi? {
  override fun invoke(): JupyterKernelToFrontEndApi? {
    val origin = getOriginFile(virtualFile)
    val jupyterEditorByOriginalVirtualFile = getJupyterEditorByOriginalVirtualFile(origin)
    // The result is null if no Jupyter editor is open for the origin, or if that editor has no web
    // output API.
    return jupyterEditorByOriginalVirtualFile?.let {
      JupyterWebOutputApi.getJupyterWebOutputApi(jupyterEditorByOriginalVirtualFile)?.frontEndApi
    }
  }
}
