/*
 * Holds the editor user-data keys and helpers shared by web outputs. The three keys store the
 * socket URL, the socket and the output buffer that createUrl writes once per editor. The
 * functions check file trust, build the untrusted placeholder component and ask the kernel for its
 * open comms.
 */
@file:JvmName("JupyterAppBasedApiKt")

package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key

import javax.swing.JComponent

import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.core.impl.file.getOriginFile
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterExecutionCallbackAdapter
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterCommInfoMessageBuilder
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.trust.JupyterTrustManager

internal val wsUrlKey = Key<String>("wsUrl")
internal val webSocket = Key<JupyterPreviewApiSocket>("webSocket")
internal val outputBuffer = Key<JupyterPreviewOutputsBuffer>("outputs")

/**
 * Trust is looked up by the path of the notebook's origin file; an editor without a project fails
 * at the !!.
 */
internal fun isTrusted(editor: Editor): Boolean =
  JupyterTrustManager.getTrustManager(editor.project!!).asFileSpecificView(editor.getNotebook().getOriginFile().path).trusted

internal fun createUntrustedPlaceholder(editor: Editor, jsOnly: Boolean): JComponent {
  val untrustedPlaceholder = JupyterUntrustedPlaceholder(editor, jsOnly)
  return untrustedPlaceholder.component
}

// Asks the kernel for the currently open comms and forwards the reply to the socket
internal fun requestCurrentComms(editor: Editor, socket: JupyterPreviewApiSocket) {
  // Without a kernel session the request is skipped silently. The reply arrives later through the
  // callback and is not returned.
  val notebookSession = editor.getKernelSession()
  notebookSession?.sendMessageOnPooledThread(
    JupyterCommInfoMessageBuilder(notebookSession.sessionId).build(),
    object : JupyterExecutionCallbackAdapter() {
      override fun onCommInfoReply(message: JupyterMessage) {
        socket.sendMessageToSink(message)
      }
    }
  )
}
