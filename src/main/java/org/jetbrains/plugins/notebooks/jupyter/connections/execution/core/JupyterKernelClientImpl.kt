/*
 * Manages one kernel's WebSocket conversation: it sends execute, comm-open and input-reply
 * messages and routes the kernel's answers back to the registered handlers. Every outgoing message
 * goes through sendMessageOverWebSocket, which creates the connection future on first use and
 * retries once after the socket closes. processWebSocketRawMessage routes each incoming message in
 * order: comm handlers by comm id, then the web front-end gateway, then execution callbacks keyed
 * by the parent message id. Each callback removes itself through its finalizeCallback. restart and
 * deleteSession drop all pending callbacks, and deleteSession also discards the connection.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.util.SmartFMap
import com.intellij.util.concurrency.AppExecutorUtil
import com.intellij.util.concurrency.ThreadingAssertions
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterKernelCommunicationClient
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterKernelTerminatedException
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterWebSocketClientClosedException
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.PreExecutionSourceModifier
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterCommMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterCommOpenMessageBuilder
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterDebugStatusMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterExecuteRequestMessageBuilder
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterExecutionState
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterInputReplyMessageBuilder
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterInputRequestMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageChannel
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageId
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageType
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterStatusMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.http.JupyterRestClientErrorResponseException
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.JupyterWebFrontEndGateway
import org.jetbrains.plugins.notebooks.jupyter.messages.JupyterKernelToFrontEndApi
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterKernelSpec
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterStreamOutput
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

class JupyterKernelClientImpl internal constructor(
  project: Project,
  private val kernelSpec: JupyterKernelSpec,
  private val jupyterServer: JupyterServer,
  private val kernelId: JupyterKernelId,
  private val sessionId: JupyterNotebookSessionId,
  frontEndApi: JupyterKernelToFrontEndApi
): JupyterKernelClient {
    companion object {
        private val LOG = Logger.getInstance(JupyterKernelClientImpl::class.java)
    }

    /**
     * The project is held weakly. If it is gone, execute fails, and a socket closure is not
     * published to the message bus.
     */
    private val projectRef = WeakReference(project)

    /**
     * An immutable map that updateAndGet swaps atomically, so processWebSocketRawMessage can read
     * it with get() and needs no lock.
     */
    private val commHandlerByCommId = AtomicReference(SmartFMap.emptyMap<String, (JupyterCommMessage) -> Unit>())
    /**
     * Guards every read and write of webSocketClient.
     */
    private var lock = Any()

    private val webFrontEndGateway = JupyterWebFrontEndGateway(frontEndApi)
    /**
     * Null means no connection has been requested yet. It is reset to null after a closed socket
     * and in deleteSession, so the next send builds a fresh one.
     */
    private var webSocketClient: CompletableFuture<JupyterKernelCommunicationClient>? = null
    
    /**
     * Keyed by the id of the request message. Replies are matched through their
     * parentHeader.messageId, and each list shrinks as its callbacks finalize.
     */
    private val callbacks = ConcurrentHashMap<JupyterMessageId, MutableList<JupyterExecutionCallback>>()
    /**
     * Set from STATUS and DEBUG_EVENT messages on whatever thread delivers them. Volatile lets
     * readers on other threads see the latest value.
     */
    @Volatile
    override var executionState: JupyterExecutionState? = null
        private set

    override fun execute(
        code: String,
        sessionId: JupyterNotebookSessionId,
        onMessageCreated: (JupyterMessageId) -> Unit,
        executionCallbacks: List<JupyterExecutionCallback>,
        silent: Boolean
    ) {
        // error() throws IllegalStateException, so nothing is sent for a disposed or collected
        // project.
        val project = projectRef.get()?.takeIf { !it.isDisposed } ?: error("Project was disposed")

        val amendedCode = PreExecutionSourceModifier.amendSource(project, sessionId, kernelSpec, code)

        val message = JupyterExecuteRequestMessageBuilder(amendedCode, sessionId, silent = silent).build()
        // The id is handed out before sending, so the caller knows it before any reply can arrive.
        onMessageCreated(message.header.messageId)

        for (callback in executionCallbacks) {
            // Each callback's finalizer removes only itself. The key is dropped only when the last
            // callback for that message finalizes.
            callback.finalizeCallback = {
                stopListeningMessageReply(message.header.messageId, callback)
            }
        }
        // Registered before sending so that early replies are not missed. Any list already stored
        // under this id is replaced.
        callbacks[message.header.messageId] = executionCallbacks.toMutableList()
        sendMessageOverWebSocket(message)
    }

    /**
     * Example: with callbacks [a, b], finalizing a leaves [b]. Finalizing b then empties the list,
     * and the map entry is removed.
     */
    private fun stopListeningMessageReply(messageId: JupyterMessageId, callback: JupyterExecutionCallback) {
        callbacks[messageId]?.remove(callback)
        if (callbacks[messageId]?.isEmpty() == true) {
            callbacks.remove(messageId)
        }
    }

    override fun openComm(targetName: String, handler: (JupyterCommMessage) -> Unit): String {
        val commId = UUID.randomUUID().toString()

        // The handler is registered before comm_open is sent, so the kernel's first COMM_MSG for
        // this id already finds it.
        commHandlerByCommId.updateAndGet { it.plus(commId, handler) }

        val message = JupyterCommOpenMessageBuilder(
            sessionId = sessionId,
            targetName = targetName,
            commId = commId
        ).build()

        sendMessageOverWebSocket(message)
        return commId
    }

    override fun sendMessage(message: JupyterMessage, callback: JupyterExecutionCallback?) {
        // With a null callback the message is sent without any reply routing, as onInputRequest
        // does for input replies.
        if (callback != null) {
            callback.finalizeCallback = {
                stopListeningMessageReply(message.header.messageId, callback)
            }
            callbacks[message.header.messageId] = mutableListOf(callback)
        }
        sendMessageOverWebSocket(message)
    }

    /**
     * canRepeat is true on the first call and false on the retry, so a closed socket triggers at
     * most one resend.
     */
    private fun sendMessageOverWebSocket(message: JupyterMessage, canRepeat: Boolean = true) {
        try {
            try {
                // Blocks for up to one hour while the connection is being created. A timeout
                // propagates to the caller unchanged.
                getOrCreateWebSocketClientPromise()
                    .get(1, TimeUnit.HOURS)
                    .send(message)
            }
            catch (err: ExecutionException) {
                // Unwraps nested ExecutionExceptions down to the first other cause, so the outer
                // catches can see it. Example: ExecutionException(ExecutionException(404 error))
                // ends at the 404 error, which then becomes JupyterKernelTerminatedException. If a
                // layer has no cause, that ExecutionException itself is thrown.
                var newErr: Throwable = err
                while (true) {
                    newErr = newErr.cause ?: throw newErr
                    if (newErr !is ExecutionException)
                        break
                }
                throw newErr
            }
        }
        catch (err: JupyterRestClientErrorResponseException) {
            // A 404 from the REST client is reported as a terminated kernel. Other codes are
            // rethrown as they are.
            throw (if (err.code == 404) JupyterKernelTerminatedException() else err)
        }
        catch (err: JupyterWebSocketClientClosedException) {
            // Publishes onWebSocketClosed for the message's session on both attempts, but only
            // when the project is alive and the header has a session.
            projectRef.get()
                ?.let { project ->
                    message.header.session?.let {
                        project.messageBus.syncPublisher(JupyterKernelClientListener.TOPIC).onWebSocketClosed(it)
                    }
                }

            if (!canRepeat) throw err

            // Clearing the future under the lock makes the retry build a new connection instead of
            // reusing the closed one. A second closure is rethrown.
            synchronized(lock) {
                webSocketClient = null
            }
            sendMessageOverWebSocket(message, false)
        }
    }

    /**
     * The first caller starts creation on the application executor, and concurrent callers share
     * the same future. The lock is held only long enough to start the task, not until it
     * completes.
     */
    private fun getOrCreateWebSocketClientPromise(): CompletableFuture<JupyterKernelCommunicationClient> = synchronized(lock) {
        if (webSocketClient == null) {
            webSocketClient =
                CompletableFuture.supplyAsync(
                    {
                        // This instance is passed in through
                        // JupyterKernelClientImplGetOrCreateWebSocketClientPromiseClosure1x1x1.
                        jupyterServer.client.createWebSocketClientForKernel(
                            kernelId,
                            sessionId,
                            JupyterKernelClientImplGetOrCreateWebSocketClientPromiseClosure1x1x1(this)
                        )
                    },
                    AppExecutorUtil.getAppExecutorService()
                )
        }

        webSocketClient!!
    }

    internal fun processWebSocketRawMessage(message: JupyterMessage) {
        val parentMessageId = message.parentHeader?.messageId

        // A COMM_MSG whose comm id has a handler is consumed here. Messages with unknown comm ids
        // fall through to the later steps.
        if (message.header.messageType == JupyterMessageType.COMM_MSG) {
            val jupyterCommMessage = JupyterCommMessage(message)
            commHandlerByCommId.get()[jupyterCommMessage.commId]?.let {
                it.invoke(jupyterCommMessage)
                return
            }
        }

        // If the gateway reports that it handled the message, no callback sees it.
        if (webFrontEndGateway.processMessage(message)) {
            return
        }

        // The dialog is scheduled on the event dispatch thread. Processing continues below, so a
        // matching callback also receives onInputRequest.
        if (message.header.messageType == JupyterMessageType.INPUT_REQUEST) {
            invokeLater {
                onInputRequest(JupyterInputRequestMessage(message))
            }
        }

        if (parentMessageId == null) {
            // Messages without a parent id cannot be matched to a request, so they are only
            // logged.
            LOG.info("Jupyter message arrived, but not processed because parent message id is absent: $message")
        } else {
            // A copy of the list is iterated, because a callback may finalize, and so remove
            // itself, while messages are being dispatched.
            callbacks[parentMessageId]?.toList()?.forEach { callback ->

                if (callback.channel != JupyterMessageChannel.ANY && callback.channel != message.channel) {
                    return@forEach
                }
                processMessageCallBack(message, callback)
            }
        }

    }

    private fun processMessageCallBack(message: JupyterMessage, callback: JupyterExecutionCallback) {
        // STREAM, EXECUTE_RESULT, UPDATE_DISPLAY_DATA and ERROR all go to onUpdateOutput. STATUS
        // and DEBUG_EVENT update executionState before the callback runs.
        when (message.header.messageType) {
            JupyterMessageType.STATUS -> {
                val statusMessage = JupyterStatusMessage(message)
                executionState = statusMessage.executionState
                callback.onStatus(statusMessage)
            }
            JupyterMessageType.EXECUTE_INPUT ->
                callback.onExecuteInput(message)
            JupyterMessageType.STREAM -> {
                // The check avoids building the joined stream text when debug logging is off.
                if (LOG.isDebugEnabled) {
                    LOG.debug(JupyterStreamOutput.fromMessage(message).text.joinToString("\n"))
                }
                callback.onUpdateOutput(message)
            }
            JupyterMessageType.EXECUTE_RESULT -> {
                callback.onUpdateOutput(message)
            }
            JupyterMessageType.EXECUTE_REPLY ->
                callback.onExecuteReply(message)
            JupyterMessageType.UPDATE_DISPLAY_DATA -> {
                callback.onUpdateOutput(message)
            }
            JupyterMessageType.DISPLAY_DATA ->
                callback.onDisplayData(message)
            JupyterMessageType.COMM_INFO_REPLY ->
                callback.onCommInfoReply(message)
            JupyterMessageType.INPUT_REQUEST -> {
                callback.onInputRequest(JupyterInputRequestMessage(message))
            }
            JupyterMessageType.ERROR -> {
                callback.onUpdateOutput(message)
            }
            JupyterMessageType.CLEAR_OUTPUT ->
                callback.onClearOutput(message)
            JupyterMessageType.INSPECT_REPLY ->
                callback.onInspectReply(message)
            JupyterMessageType.COMPLETE_REPLY ->
                callback.onCompleteReply(message)
            JupyterMessageType.DEBUG_REQUEST ->
                callback.onDebugRequest(message)
            JupyterMessageType.DEBUG_REPLY ->
                callback.onDebugReply(message)
            JupyterMessageType.DEBUG_EVENT -> {
                val debugStatusEvent = JupyterDebugStatusMessage(message)
                executionState = debugStatusEvent.executionState
                callback.onDebugEvent(message)
            }
            else -> {
                LOG.debug("Jupyter message arrived, but not processed: $message")
            }
        }
    }

    private fun onInputRequest(message: JupyterInputRequestMessage) {
        // Required because the modal dialogs below must run on the event dispatch thread.
        ThreadingAssertions.assertEventDispatchThread()

        // A cancelled dialog returns null, and orEmpty turns that into "", so the kernel still
        // gets a reply.
        val variable = if (message.isPassword) {
            Messages.showPasswordDialog(
                message.prompt ?: JupyterBundle.message("jupyter.enter.value"),
                JupyterBundle.message("jupyter.input.request.dialog")
            ).orEmpty()
        } else {
            Messages.showInputDialog(
                message.prompt ?: JupyterBundle.message("jupyter.enter.value"),
                JupyterBundle.message("jupyter.input.request.dialog"),
                null
            ).orEmpty()
        }

        // The reply reuses the request's session. Without one, an error is logged and no reply is
        // sent.
        val session = message.header.session ?: run {
            LOG.error("Session id is not defined")
            return
        }

        val inputReplyMessage = JupyterInputReplyMessageBuilder(
            variable,
            session
        ).build()

        sendMessage(inputReplyMessage, null)
    }

    override fun interrupt() {
        jupyterServer.client.interrupt(kernelId)
    }

    override fun restart() {
        // Pending callbacks are dropped before the restart, so they receive no further messages.
        callbacks.clear()
        jupyterServer.client.restart(kernelId)
    }
    
    override fun deleteSession() {
        // The current connection is swapped out under the lock, and
        // JupyterKernelClientImplDeleteSessionClosure2 is applied to it once its future completes,
        // outside the lock.
        callbacks.clear()

        val oldClient: CompletableFuture<JupyterKernelCommunicationClient>?
        synchronized(lock) {
            oldClient = webSocketClient
            webSocketClient = null
        }
        oldClient?.thenApply(JupyterKernelClientImplDeleteSessionClosure2)

        // Failures while deleting the session are swallowed and logged only at debug level.
        try {
            jupyterServer.client.deleteSession(sessionId)
        } catch (e: Exception) {
            if(LOG.isDebugEnabled) {
                LOG.debug("Error occurred on deleting Jupyter session $sessionId", e)
            }
        }
    }

}
