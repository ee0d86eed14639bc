/*
 * Contract for a running kernel tied to one notebook in a project: it exposes identity and
 * lifecycle state, accepts listeners, opens message sessions and can be killed.
 */
package com.intellij.jupyter.execution.kernel

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.connections.execution.message.JupyterMessage
import com.intellij.jupyter.execution.listeners.KernelListener
import com.intellij.openapi.project.Project
import java.nio.file.Path

interface KernelRunnableHandler {
    val project: Project

    val kernelId: String

    val notebookPath: Path

    val notebookVirtualFile: BackedNotebookVirtualFile

    val kernelState: KernelState

    /**
     * The default ignores kernel info replies.
     */
    fun onKernelInfoReply(message: JupyterMessage) {

    }

    fun addBaseKernelListener(listener: KernelListener)

    /**
     * The nullable result lets an implementation decline to open a session.
     */
    fun createSession(sessionId: String, onMessage: (JupyterMessage) -> Unit): JupyterKernelConnection?

    suspend fun kill()
}
