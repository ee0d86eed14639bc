/*
 * Describes a notebook session, which ties a project, an optional file and a server to one
 * kernel's name, spec and client. It also offers the calls that run code and send messages to that
 * kernel. Code runs through execute, direct sends through sendMessage, and sends on another thread
 * through sendMessageOnPooledThread. deleteSession ends the session.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterKernelTerminatedException
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageId
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterKernelSpec

interface JupyterNotebookSession {

  val project: Project

  val virtualFile: VirtualFile?

  val jupyterServer: JupyterServer

  val kernelName: String

  val kernelClient: JupyterKernelClient

  val kernelSpec: JupyterKernelSpec

  val sessionId: JupyterNotebookSessionId

  val pathFromRoot: String

  /**
   * Throws JupyterKernelTerminatedException when the kernel can no longer run code; silent is
   * passed through to the kernel client.
   */
  @Throws(JupyterKernelTerminatedException::class)
  fun execute(
    code: String,
    onMessageCreated: (JupyterMessageId) -> Unit,
    callbacks: List<JupyterExecutionCallback>,
    silent: Boolean,
  )

  /**
   * Delegates to associated [JupyterKernelClient]
   */
  @Throws(JupyterKernelTerminatedException::class)
  fun sendMessage(
    message: JupyterMessage,
    callback: JupyterExecutionCallback? = null,
  )

  /**
   * Delegates to associated [JupyterKernelClient]
   */
  fun sendMessageOnPooledThread(
    message: JupyterMessage,
    callback: JupyterExecutionCallback? = null,
  )

  /**
   * Proxy function of [JupyterMessageBuffer#purgeIfPossible]
   */
  fun purgeFrontEndMessageBuffer()

  /**
   * After this call, implementations may drop later pooled sends.
   */
  fun deleteSession()
}
