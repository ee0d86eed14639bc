/*
 * Shared base for kernel handlers that tracks lifecycle in a KernelStateMachine and fans kernel
 * events out to typed listeners through an EventDispatcher. Base listeners are cast to the
 * handler's listener type before registration, and kernel info replies become multicast events.
 * Subclasses call notifyTerminatedAndDispose to announce shutdown once and then drop all
 * listeners.
 */
package com.intellij.jupyter.execution.kernel

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.connections.execution.message.JupyterMessage
import com.intellij.jupyter.core.jupyter.connections.session.KernelStartupOptions
import com.intellij.jupyter.execution.listeners.KernelListener
import com.intellij.jupyter.execution.listeners.events.KernelInfoReplyReceivedEventImpl
import com.intellij.jupyter.execution.listeners.events.NotebookKernelEvent
import com.intellij.openapi.project.Project
import com.intellij.util.EventDispatcher
import com.intellij.util.getApplication
import java.nio.file.Path
import kotlin.reflect.KClass
import kotlin.reflect.cast

abstract class AbstractKernelRunnableHandler<ListenerT : KernelListener>(
    private val listenerClass: KClass<ListenerT>,
    override val project: Project,
    override val kernelId: String,
    override val notebookPath: Path,
    override val notebookVirtualFile: BackedNotebookVirtualFile
) : KernelRunnableHandler {
    constructor(listenerClass: KClass<ListenerT>, startupOptions: KernelStartupOptions) : this(listenerClass,
                                                                                               startupOptions.project,
                                                                                               startupOptions.kernelId,
                                                                                               startupOptions.notebookPath,
                                                                                               startupOptions.notebookVirtualFile)

    val stateMachine = KernelStateMachine()
    override val kernelState: KernelState
        get() = stateMachine.currentState

    val eventDispatcher: EventDispatcher<ListenerT> = EventDispatcher.create(listenerClass.java)

    override fun onKernelInfoReply(message: JupyterMessage) {
        eventDispatcher.multicaster.kernelInfoReplyReceived(KernelInfoReplyReceivedEventImpl(this, message))
    }

    /**
     * KClass.cast throws ClassCastException when the listener is not a ListenerT; subclasses may
     * override the conversion.
     */
    open fun convertBaseListener(listener: KernelListener): ListenerT =
        listenerClass.cast(listener)

    final override fun addBaseKernelListener(listener: KernelListener) {
        addKernelListener(convertBaseListener(listener))
    }

    fun addKernelListener(listener: ListenerT) {
        eventDispatcher.addListener(listener)
    }

    protected fun notifyTerminatedAndDispose(event: NotebookKernelEvent) {
        // Runs on a pooled thread, so listeners may be notified after this method returns.
        getApplication().executeOnPooledThread {
            // Fires kernelWillTerminate only if this call moved the state out of STARTED; repeated
            // or concurrent calls skip it.
            if (stateMachine.terminating()) {
                eventDispatcher.multicaster.kernelWillTerminate(event)
            }
            // Fires kernelTerminated only for the call that reaches TERMINATED: a first call from
            // STARTED fires both events in order, and a second call fires neither.
            if (stateMachine.terminated()) {
                eventDispatcher.multicaster.kernelTerminated(event)
            }
            // Listeners are removed on every call, even one that fired no event.
            eventDispatcher.listeners.clear()
        }
    }
}
