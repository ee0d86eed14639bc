/*
 * Runs a notebook kernel that lives in an already-started OS process. The process is wrapped in a
 * killable handler, and the kernel's Jupyter connection parameters are used to open ZMQ client
 * sessions. Consoles can attach to that same handler to show the process output. Generic kernel
 * listeners are adapted into process listeners. kill() disposes the child disposable first and
 * only then destroys the process.
 */
package com.intellij.jupyter.execution.kernel

import com.intellij.execution.process.KillableProcessHandler
import com.intellij.execution.ui.ConsoleView
import com.intellij.jupyter.core.jupyter.connections.execution.message.JupyterMessage
import com.intellij.jupyter.core.jupyter.connections.session.KernelStartupOptions
import com.intellij.jupyter.execution.listeners.KernelListener
import com.intellij.jupyter.execution.listeners.KernelProcessListener
import com.intellij.jupyter.execution.listeners.toProcessListener
import com.intellij.jupyter.execution.logging.NotebookLoggerFactory
import com.intellij.jupyter.execution.process.KernelZmqClientSession
import com.intellij.jupyter.execution.util.warnInTests
import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.util.Disposer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.kotlinx.jupyter.protocol.startup.KernelJupyterParams

internal class SeparateProcessKernelRunnableHandler(
    startupOptions: KernelStartupOptions,
    process: Process,
    commandLine: String,
    private val jupyterParams: KernelJupyterParams,
) : AbstractKernelRunnableHandler<KernelProcessListener>(KernelProcessListener::class, startupOptions), KernelProcessAttachable {
    /**
     * One handler is built per instance from the given process and command line, and both kill and
     * attachToProcess act on it.
     */
    val process: KillableProcessHandler = KernelOsProcessHandler(process, commandLine, this)
    val childDisposable: Disposable = Disposer.newDisposable("Disposable for $startupOptions")

    init {
        LOG.warnInTests {
            "Created notebook kernel $kernelId"
        }
    }

    override suspend fun kill() {
        thisLogger().debug { "Dispose childDisposed for Separate Kernel Runner" }
        // Disposal comes before process destruction, so it still happens if destroying the process
        // later throws.
        Disposer.dispose(childDisposable)
        thisLogger().debug { "ChildDisposed for Separate Kernel Runner is disposed" }
        thisLogger().debug { "Destroy separate process" }
        try {
            // destroyProcess runs on the IO dispatcher so that the calling coroutine's thread is
            // not blocked while the process is torn down.
            withContext(Dispatchers.IO) {
                process.destroyProcess()
            }
            thisLogger().debug { "Separate process has been destroyed" }
        } catch (t: Throwable) {
            // Throwables the platform logger marks for rethrow, such as cancellation, skip the
            // error log. Every throwable is rethrown either way.
            if (!Logger.shouldRethrow(t)) {
                thisLogger().error("Cannot destroy kernel process", t)
            }
            throw t
        }
    }

    override fun convertBaseListener(listener: KernelListener): KernelProcessListener = listener.toProcessListener()

    /**
     * Each new session gets the stored jupyterParams and DONT_ACCEPT_SHUTDOWN, and incoming
     * messages are handed to onMessage.
     */
    override fun createSession(sessionId: String, onMessage: (JupyterMessage) -> Unit): JupyterKernelConnection =
        KernelZmqClientSession(
            sessionId,
            jupyterParams,
            onMessage,
            DONT_ACCEPT_SHUTDOWN
        )

    override fun attachToProcess(console: ConsoleView) {
        console.attachToProcess(process)
    }

    companion object {
        private val LOG = NotebookLoggerFactory.getInstance(Companion::class)
    }
}
