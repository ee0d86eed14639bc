/*
 * Kernel communication client that also carries its session id.
 */
package com.intellij.jupyter.execution.kernel

import com.intellij.jupyter.core.jupyter.connections.execution.JupyterKernelCommunicationClient

interface JupyterKernelConnection : JupyterKernelCommunicationClient {
    val sessionId: String
}
