/*
 * Exception for a failed Jupyter execution whose message is never null, since it falls back to an
 * empty string, for showing in dialogs.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.openapi.util.NlsContexts

open class JupyterExecutionException : Exception {
  @get:NlsContexts.DialogMessage
  final override val message: String
    get() = super.message ?: ""

  constructor(@NlsContexts.DialogMessage message: String) : super(message)

  constructor(@NlsContexts.DialogMessage message: String, cause: Throwable) : super(message, cause)
}
