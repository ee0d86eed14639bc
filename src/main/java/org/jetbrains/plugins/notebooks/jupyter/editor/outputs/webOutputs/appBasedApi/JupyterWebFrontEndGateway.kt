/*
 * Decides which kernel messages go to the web front end. processMessage forwards comm open, close
 * and message traffic, status messages, and any message whose parent id is being tracked, all to
 * the front-end sink. Before that, display data carrying HTML or JavaScript first sends a stop
 * message. Comm messages keep a per-parent counter of tracked ids. The Boolean result tells the
 * caller whether the message was meant only for the front end.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterCommMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageId
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageType
import org.jetbrains.plugins.notebooks.jupyter.messages.JupyterKernelToFrontEndApi
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterDisplayDataOutput
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterOutput
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterOutputsBase
import java.util.EnumSet

class JupyterWebFrontEndGateway(private val frontEndApi: JupyterKernelToFrontEndApi) {

  /**
   * Keeps, per parent id, a count that rises for comm messages with a non-empty msgId and falls
   * for empty ones. An id stays only while its count is positive.
   */
  private val messagesToSendReplyToFrontEnd: MutableMap<JupyterMessageId, Int> = mutableMapOf<JupyterMessageId, Int>().withDefault { 0 }

  private val commMessageTypes: EnumSet<JupyterMessageType> = EnumSet.of(
    JupyterMessageType.COMM_OPEN,
    JupyterMessageType.COMM_CLOSE,
    JupyterMessageType.COMM_MSG,
    JupyterMessageType.STATUS
  )

  fun processMessage(message: JupyterMessage): Boolean {
    // This is read before storeParentMessageId runs, so the comm message that first registers a
    // parent id is not itself reported as front-end only.
    val frontEndOnlyMessage = message.parentHeader?.messageId in messagesToSendReplyToFrontEnd
    val messageType = message.header.messageType
    if (messageType == JupyterMessageType.DISPLAY_DATA)
      sendStopMessage(message)

    if (messageType in commMessageTypes || frontEndOnlyMessage) {
      if (messageType == JupyterMessageType.COMM_MSG) {
        storeParentMessageId(JupyterCommMessage(message))
      }
      frontEndApi.sendMessageToSink(message)
      // Comm and status messages are forwarded even when untracked, but they return false. For
      // example, a COMM_MSG with an unknown parent is sent yet reported false.
      return frontEndOnlyMessage
    }
    return false
  }

  private fun sendStopMessage(message: JupyterMessage) {
    val output = JupyterOutputsBase.fromMessage(message) as? JupyterDisplayDataOutput ?: return
    // Other MIME types, or outputs that aren't display data, send no stop message.
    if (output.data["text/html"] != null || output.data["application/javascript"] != null)
      frontEndApi.sendMessageToSink(JupyterStopMessage())
  }

  private fun storeParentMessageId(message: JupyterCommMessage) {
    // A null msgId returns early and leaves the count unchanged.
    val insertMessageId = message.msgId?.isNotEmpty() ?: return
    val messageId = message.parentHeader?.messageId ?: return
    val currentValue = messagesToSendReplyToFrontEnd[messageId] ?: 0

    if (insertMessageId)
      messagesToSendReplyToFrontEnd[messageId] = currentValue + 1
    else
      if (currentValue - 1 <= 0)
        messagesToSendReplyToFrontEnd.remove(messageId)
      else messagesToSendReplyToFrontEnd[messageId] = currentValue - 1
  }


}
