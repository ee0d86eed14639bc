/*
 * An exception handler that ignores both the exception and the process handler it is given.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections

internal object JupyterNotebookProcessHandlerClosure3 : (Exception, JupyterNotebookProcessHandler) -> Unit {
  override fun invoke(e: Exception, handler: JupyterNotebookProcessHandler) {
    // Ignore
  }
}
