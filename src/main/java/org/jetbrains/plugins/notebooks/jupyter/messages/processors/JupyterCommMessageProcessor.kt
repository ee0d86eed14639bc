/*
 * Forwards "commMessage" payloads from the front end to the notebook's running kernel session as
 * Jupyter messages. `process` unpacks the payload, looks up the session, builds a message with a
 * header that reuses the given id, and sends it through the execution manager. Kernel status
 * replies for that message are relayed back through `frontEndApi`. Nothing is sent when the
 * notebook has no session.
 */
package org.jetbrains.plugins.notebooks.jupyter.messages.processors

import com.fasterxml.jackson.databind.JsonNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.Locale
import java.util.UUID
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionManager
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterExecutionCallbackAdapter
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterCommMessageBuilder
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterExecutionState
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageType
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterStatusMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.createHeader
import org.jetbrains.plugins.notebooks.jupyter.messages.JupyterKernelToFrontEndApi

class JupyterCommMessageProcessor(
    private val project: Project,
    private val notebookFile: VirtualFile,
    private val frontEndApi: JupyterKernelToFrontEndApi
) :
  JupyterMessageProcessor<JupyterCommMessage>("commMessage", JupyterCommMessage::class.java) {

    /**
     * Only the unpacked fields are passed on, so the processor keeps no state between messages.
     */
    override fun process(dataFromMessage: JupyterCommMessage) {
      sendCommMessageToKernel(
        dataFromMessage.commId,
        dataFromMessage.messageType,
        dataFromMessage.data,
        dataFromMessage.messageId
      )
    }

  // Returns null when the notebook has no running session
  private fun sendCommMessageToKernel(
    commId: String,
    messageType: String,
    data: JsonNode,
    messageId: UUID
  ) = JupyterRuntimeService.getInstance(project).getSession(notebookFile)?.let { session ->
    val message = buildCommMessage(session, commId, messageType, data, messageId)
    // The callback object ties the kernel's replies for this one message back to the front end.
    JupyterCellExecutionManager.getInstance(project).sendMessageToKernel(
      session,
      message,
      object : JupyterExecutionCallbackAdapter() {
        // Every status update is relayed, including the final idle one.
        override fun onStatus(message: JupyterStatusMessage) {
          frontEndApi.sendMessageToSink(message)

          // An IDLE state ends the exchange, so `finalizeCallback` runs only then, while busy
          // states are just forwarded.
          if (message.executionState == JupyterExecutionState.IDLE)
            finalizeCallback()
        }
      })
  }

  private fun buildCommMessage(
    session: JupyterNotebookSession,
    commId: String,
    messageType: String,
    data: JsonNode,
    messageId: UUID
  ): JupyterMessage {

    // The builder gets the payload and the comm id first, and the header is assigned separately
    // before `build`.
    val commMessage = JupyterCommMessageBuilder(data = data, commId = commId)

    // The message type is upper-cased with `Locale.US` and must name a `JupyterMessageType`
    // constant; for example "comm_msg" is looked up as "COMM_MSG", and an unknown name makes
    // `valueOf` throw.
    commMessage.header =
      session.sessionId.createHeader(
        JupyterMessageType.valueOf(messageType.uppercase(Locale.US)),
          messageId = messageId
      )
    return commMessage.build()
  }
}
