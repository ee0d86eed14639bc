/*
 * Exposes Debug Adapter Protocol requests as suspending calls on a notebook session, plus a cell
 * dump call on a kernel client. Each public function builds a typed request from the caller's
 * sequence number and arguments. It then delegates to one of two helpers, which convert the
 * request to a Jackson tree, wrap it in a debug request message for the session, send it, and
 * suspend until the chosen channel delivers a matching debug reply or debug event. Step and
 * continue calls resume only on an event recognised as a stopped event. Every other call resumes
 * on the first reply or event the callback sees.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote

import com.fasterxml.jackson.databind.node.ObjectNode
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterExecutionCallbackAdapter
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterKernelClient
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSessionId
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageChannel
import org.jetbrains.plugins.notebooks.jupyter.connections.http.obfuscated
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.AttachRequestArguments
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.AttachRequestImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.ConfigurationDoneRequestImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.ContinueArgumentsImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.ContinueRequestImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.DisconnectArgumentsImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.DisconnectRequestImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.EvaluateArgumentsImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.EvaluateRequestImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.InitializeRequest
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.NextArgumentsImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.NextRequestImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.Request
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.ScopesArgumentsImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.ScopesRequestImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.SetBreakpointsArgumentsImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.SetBreakpointsRequestImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.SetVariableArgumentsImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.SetVariableRequestImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.SourceBreakpointImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.SourceImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.StackTraceArgumentsImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.StackTraceRequestImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.StepInArgumentsImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.StepInRequestImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.StepInTargetsArgumentsImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.StepInTargetsRequestImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.ThreadRequestImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.VariablesArgumentsImpl
import org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap.VariablesRequestImpl

/**
 * Field name and value that isStoppedEvent compares against in the message content.
 */
private val eventFieldName = "event"
private val stoppedEventValue = "stopped"

suspend fun JupyterNotebookSession.initializeRequest(seq: Int,
                                                     clientID: String,
                                                     clientName: String,
                                                     adapterID: String,
): JupyterMessage {
  val request = InitializeRequest(seq, clientID, clientName, adapterID)
  // Completes on the first debug event of any kind seen on IOPUB, because no predicate is passed,
  // rather than on the initialize reply.
  return sendRequestAndWaitForEvent(request, JupyterMessageChannel.IOPUB)
}

suspend fun JupyterNotebookSession.attach(seq: Int): JupyterMessage {
  // The arguments object sets __restart to null and carries an empty, insertion-ordered connect
  // map, so no connection details are sent from here.
  val request = AttachRequestImpl(seq,
                                  object : AttachRequestArguments {
                                    override val __restart: Void? = null

                                    val connect: Map<String, Any> = LinkedHashMap()
                                  })
  // Like initializeRequest, this resolves on the first debug event on IOPUB, whatever its type.
  return sendRequestAndWaitForEvent(request, JupyterMessageChannel.IOPUB)
}

/**
 * Uses neither helper: the content is sent as given through the dump cell message builder, nothing
 * is logged, and the first debug reply on CONTROL resumes the caller.
 */
suspend fun JupyterKernelClient.dumpCell(content: ObjectNode, sessionId: JupyterNotebookSessionId): JupyterMessage {
  val message = JupyterDumpCellRequestMessageBuilder(content, sessionId).build()
  return suspendCancellableCoroutine { cont ->
    sendMessage(message, object : JupyterExecutionCallbackAdapter() {
      override val channel: JupyterMessageChannel = JupyterMessageChannel.CONTROL

      override fun onDebugReply(message: JupyterMessage) {
        finalizeCallback()
        cont.resume(message)
      }
    })
  }
}

suspend fun JupyterNotebookSession.setBreakpoints(seq: Int, path: String, breakpointLines: Collection<Int>): JupyterMessage {
  // Each line number becomes one source breakpoint, so an empty collection sends an empty
  // breakpoint list for the path.
  val sourceBreakpoints = breakpointLines
    .map { SourceBreakpointImpl(line = it) }
  val request = SetBreakpointsRequestImpl(
    seq,
    SetBreakpointsArgumentsImpl(SourceImpl(path = path),
                                sourceBreakpoints,
                                sourceModified = false))
  // The request always says the source is unmodified, and the call completes on the first debug
  // reply on CONTROL.
  return sendRequestAndWaitForResponse(request, JupyterMessageChannel.CONTROL)
}

suspend fun JupyterNotebookSession.configurationDone(seq: Int): JupyterMessage {
  val request = ConfigurationDoneRequestImpl(seq, null)
  return sendRequestAndWaitForResponse(request, JupyterMessageChannel.CONTROL)
}

suspend fun JupyterNotebookSession.threads(seq: Int): JupyterMessage {
  val request = ThreadRequestImpl(seq)
  // Waits for the first debug event on any channel, not for the threads reply, so the returned
  // message need not be the thread list.
  return sendRequestAndWaitForEvent(request, JupyterMessageChannel.ANY)
}

suspend fun JupyterNotebookSession.threadsAlive(seq: Int): JupyterMessage {
  val request = ThreadRequestImpl(seq)
  // Same request as threads, but resolves on the debug reply on CONTROL.
  return sendRequestAndWaitForResponse(request, JupyterMessageChannel.CONTROL)
}

suspend fun JupyterNotebookSession.stackTrace(seq: Int, threadId: Int): JupyterMessage {
  val arguments = StackTraceArgumentsImpl(threadId, 0, 0)
  val request = StackTraceRequestImpl(seq, arguments)
  return sendRequestAndWaitForResponse(request, JupyterMessageChannel.CONTROL)
}

suspend fun JupyterNotebookSession.scopes(seq: Int, frameId: Int): JupyterMessage {
  val arguments = ScopesArgumentsImpl(frameId)
  val request = ScopesRequestImpl(seq, arguments)
  return sendRequestAndWaitForResponse(request, JupyterMessageChannel.CONTROL)
}

suspend fun JupyterNotebookSession.variables(seq: Int, variablesReference: Int): JupyterMessage {
  val arguments = VariablesArgumentsImpl(variablesReference)
  val request = VariablesRequestImpl(seq, arguments)
  return sendRequestAndWaitForResponse(request, JupyterMessageChannel.CONTROL)
}

suspend fun JupyterNotebookSession.disconnect(seq: Int): JupyterMessage {
  // The kernel is not terminated on disconnect; completion is the next debug event on IOPUB.
  val arguments = DisconnectArgumentsImpl(terminateDebuggee = false)
  val request = DisconnectRequestImpl(seq, arguments)
  return sendRequestAndWaitForEvent(request, JupyterMessageChannel.IOPUB)
}

private fun JupyterMessage.isStoppedEvent(): Boolean {
  // The has check keeps the lookup from reaching a missing field, and textValue yields null for a
  // non-text node, so such messages never count as stopped.
  return this.messageContent.has(eventFieldName) && (this.messageContent[eventFieldName].textValue() == stoppedEventValue)
}

suspend fun JupyterNotebookSession.continueAndWaitForStop(seq: Int, threadId: Int): JupyterMessage {
  val continueRequestArguments = ContinueArgumentsImpl(threadId)
  val request = ContinueRequestImpl(seq, continueRequestArguments)
  // Resolves on the next stopped event rather than the continue reply. If execution never stops
  // again, the coroutine stays suspended until it is cancelled, because no timeout is applied.
  return sendRequestAndWaitForEvent(request, JupyterMessageChannel.ANY) { it.isStoppedEvent() }
}

suspend fun JupyterNotebookSession.next(seq: Int, threadId: Int): JupyterMessage {
  val nextRequestArguments = NextArgumentsImpl(threadId)
  val request = NextRequestImpl(seq, nextRequestArguments)
  // Like continueAndWaitForStop, the caller gets the stopped event that ends the step, not the
  // reply to next.
  return sendRequestAndWaitForEvent(request, JupyterMessageChannel.ANY) { it.isStoppedEvent() }
}

suspend fun JupyterNotebookSession.evaluate(seq: Int, frameId: Int, expression: String): JupyterMessage {
  // The expression is evaluated in the given frame with the context string repl.
  val arguments = EvaluateArgumentsImpl(expression, frameId, "repl")
  val request = EvaluateRequestImpl(seq, arguments)
  return sendRequestAndWaitForResponse(request, JupyterMessageChannel.CONTROL)
}

suspend fun JupyterNotebookSession.setVariable(seq: Int, variablesReference: Int, name: String, value: String): JupyterMessage {
  val arguments = SetVariableArgumentsImpl(variablesReference, name, value)
  val request = SetVariableRequestImpl(seq, arguments)
  return sendRequestAndWaitForResponse(request, JupyterMessageChannel.CONTROL)
}

suspend fun JupyterNotebookSession.stepInTargets(seq: Int, frameId: Int): JupyterMessage {
  val arguments = StepInTargetsArgumentsImpl(frameId)
  val request = StepInTargetsRequestImpl(seq, arguments)
  // Unlike the other reply-waiting requests, this one listens for the reply on any channel instead
  // of CONTROL only.
  return sendRequestAndWaitForResponse(request, JupyterMessageChannel.ANY)
}

suspend fun JupyterNotebookSession.stepIn(seq: Int, threadId: Int, targetId: Int?): JupyterMessage {
  // A null targetId is passed through unchanged, so the request carries no step-in target.
  val arguments = StepInArgumentsImpl(threadId, targetId = targetId)
  val request = StepInRequestImpl(seq, arguments)
  return sendRequestAndWaitForEvent(request, JupyterMessageChannel.ANY) { it.isStoppedEvent() }
}

internal suspend fun JupyterNotebookSession.sendRequestAndWaitForResponse(
  request: Request,
  responseChannel: JupyterMessageChannel,
  predicate: ((JupyterMessage) -> Boolean)? = null
): JupyterMessage {
  // Resolves with the first debug reply on responseChannel that passes the predicate. With a null
  // predicate, the first reply wins. No caller in this document passes a predicate here.
  return suspendCancellableCoroutine { cont ->
    val content: ObjectNode = jackson.convertValue(request, ObjectNode::class.java)
    val message = JupyterDebugRequestMessageBuilder(content, sessionId).build()
    // The guard skips building the message string when debug logging is off.
    if (JupyterRemoteDebugLog.LOG.isDebugEnabled) {
      JupyterRemoteDebugLog.LOG.debug("Sending: $message")
    }
    sendMessage(message, object : JupyterExecutionCallbackAdapter() {
      override val channel: JupyterMessageChannel = responseChannel

      override fun onDebugReply(message: JupyterMessage) {
        // A reply that fails the predicate is ignored, and the callback keeps waiting for a later
        // one.
        if (null == predicate || predicate(message)) {
          writeToDebugLog(message)
          // finalizeCallback runs before the caller is resumed. A continuation can be resumed only
          // once, so a second matching message reaching this handler after resume would throw.
          finalizeCallback()
          cont.resume(message)
        }
      }
    })
  }
}

internal suspend fun JupyterNotebookSession.sendRequestAndWaitForEvent(
  request: Request,
  eventChannel: JupyterMessageChannel,
  predicate: ((JupyterMessage) -> Boolean)? = null
): JupyterMessage {
  // Mirrors sendRequestAndWaitForResponse but reacts to debug events instead of replies. The
  // continue, next and stepIn calls pass isStoppedEvent as the predicate, so events that are not
  // stopped events are skipped.
  return suspendCancellableCoroutine { cont ->
    val content: ObjectNode = jackson.convertValue(request, ObjectNode::class.java)
    val message = JupyterDebugRequestMessageBuilder(content, sessionId).build()
    if (JupyterRemoteDebugLog.LOG.isDebugEnabled) {
      JupyterRemoteDebugLog.LOG.debug("Sending: $message")
    }
    sendMessage(message, object : JupyterExecutionCallbackAdapter() {
      override val channel: JupyterMessageChannel = eventChannel

      override fun onDebugEvent(message: JupyterMessage) {
        // Events that fail the predicate, such as output or thread events during a step, leave the
        // callback registered and the caller suspended.
        if (null == predicate || predicate(message)) {
          writeToDebugLog(message)
          finalizeCallback()
          cont.resume(message)
        }
      }
    })
  }
}

private fun JupyterNotebookSession.writeToDebugLog(message: JupyterMessage) {
  if (JupyterRemoteDebugLog.LOG.isDebugEnabled) {
    // The whole message JSON is pretty-printed, and this cost is paid only when debug logging is
    // enabled.
    val asString = jackson.writerWithDefaultPrettyPrinter().writeValueAsString(message.json)
    JupyterRemoteDebugLog.LOG.debug(
      """Received:
        | 
        |$asString 
        |
        |from ${this.jupyterServer.connectionParameters.location.uri.obfuscated}""".trimMargin())
  }
}
