/*
 * Turns native inference server events (process start, pending and actual termination, output
 * text, gRPC channel state and connection address) into calls on the given logger and into an
 * in-memory, timestamped history. Each event builds one message, logs it and appends it to the
 * history. Four of these events also forward structured values to the logger. getLogsAttachment
 * later exports that history as one attachment.
 */
package org.jetbrains.completion.full.line.platform.diagnostics.adapters.nativeServer

import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessOutputType
import com.intellij.openapi.diagnostic.Attachment
import com.intellij.openapi.util.Key
import org.jetbrains.completion.full.line.local.generation.model.remote.NativeServerDiagnosticCallback
import org.jetbrains.completion.full.line.platform.diagnostics.FullLineNativeServerLogger
import java.time.LocalDateTime
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class NativeServerDiagnostic(private val logger: FullLineNativeServerLogger) :
    NativeServerDiagnosticCallback {

    /**
     * Callbacks may run on different threads. Only updateHistory writes to this queue, and it does
     * so under writeLock, so trimming and appending happen as one step.
     */
    private val logsHistory = LinkedBlockingQueue<String>()
    private val writeLock = ReentrantLock()

    override fun grpcChannelStateChanged(connectivityState: String) {
        "New GRPC channel state is $connectivityState".apply {
            logger.debug(this)
            updateHistory(this)
        }
        logger.grpcChannelState(connectivityState)
    }

    override fun startNotified(event: ProcessEvent) {
        "Full line native server is started".apply {
            logger.info(this)
            updateHistory(this)
        }
        logger.processStarted()
    }

    override fun processTerminated(event: ProcessEvent) {
        "Full line native server is terminated with exit code ${event.exitCode}".apply {
            logger.info(this)
            updateHistory(this)
        }
        logger.processTerminated(event.exitCode)
    }

    override fun processWillTerminate(
        event: ProcessEvent,
        willBeDestroyed: Boolean
    ) {
        ("Full line native server will be terminated. " +
            "Will be destroyed: $willBeDestroyed").apply {
                logger.info(this)
                updateHistory(this)
            }
    }

    /**
     * Stderr text is logged as a warning and any other output at debug level. Both are tagged in
     * the history with the output type's string instead of EVENT.
     */
    override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
        val newLog = event.text
        if (ProcessOutputType.isStderr(outputType)) {
            logger.warn(newLog)
        } else {
            logger.debug(newLog)
        }
        updateHistory(newLog, outputType.toString())
    }

    // Keeps the history bounded and tags each entry with time and output type
    private fun updateHistory(newMessage: String, outputType: String? = null) =
        writeLock.withLock {
            // Trimming happens before the add. With a limit of 1000, a queue of 1001 entries drops
            // one to reach 1000 and then grows back to 1001, so the history peaks one entry above
            // maxHistorySize.
            while (logsHistory.size > maxHistorySize) {
                logsHistory.poll()
            }
            logsHistory.put("[${LocalDateTime.now()}, ${outputType ?: "EVENT"}] $newMessage")
        }

    /**
     * Reads the queue without writeLock. The queue's weakly consistent iterator lets this run
     * alongside writers and joins entries oldest first, one per line.
     */
    override fun getLogsAttachment(): Attachment =
        Attachment("inference_service.log", logsHistory.joinToString("\n"))

    override fun connectionAddress(hostname: String, port: Int) {
        "Full line native server address is $hostname:$port".apply {
            logger.info(this)
            updateHistory(this)
        }
        logger.connectionAddress(hostname, port)
    }

    private companion object {
        const val maxHistorySize = 1000
    }
}
