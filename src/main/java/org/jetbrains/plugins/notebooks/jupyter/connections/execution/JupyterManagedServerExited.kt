/*
 * Builds the message for an exception raised when a managed Jupyter server process exits or fails
 * to start. Both constructors pass the handler and an optional cause to errorMessage. It joins,
 * one per line, an exit-code line (or a failed-to-start line when there is no handler or exit
 * code), the cause's message and the handler's error data.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.NlsContexts
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterNotebookProcessHandler

class JupyterManagedServerExited : JupyterExecutionException {
  constructor(handler: JupyterNotebookProcessHandler?) : super(errorMessage(handler, null))
  constructor(handler: JupyterNotebookProcessHandler?, cause: Throwable) : super(errorMessage(handler, cause), cause)

  companion object {
    @JvmStatic
    @NlsContexts.DialogMessage
    private fun errorMessage(handler: JupyterNotebookProcessHandler?, cause: Throwable?): String {
      if (cause != null) {
        Logger.getInstance(Companion::class.java).warn("Jupyter error", cause)
      }

      // listOfNotNull drops a null cause message or null error data, so missing parts leave no
      // blank lines; trimEnd then strips trailing whitespace such as a final newline.
      return listOfNotNull(
        handler?.exitCode?.let {
          JupyterBundle.message("jupyter.managed.server.process.exited.with.code", it)
        } ?: JupyterBundle.message("jupyter.managed.server.failed.to.start"),
        cause?.message,
        handler?.collectErrorData(),
      ).joinToString("\n").trimEnd()
    }
  }
}
