/*
 * Sends Jupyter messages to a kernel and must be closed after use.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import java.io.Closeable

interface JupyterKernelCommunicationClient : Closeable {
  fun send(content: JupyterMessage)
}
