/*
 * Tracks one Jupyter server process for a run configuration and publishes its lifecycle through a
 * state flow. A process handler is attached at most once, by ensureProcessHandlerAttached or
 * ensureInitialized, and attaching it sets the state to starting and registers a listener that is
 * given the flow. connectionFuture waits on the flow for the first started state. stopServer
 * destroys the process and returns a future from a waiting closure. ensureInitialized runs its
 * body only once, and with no handler it launches a managed start on the EDT.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.execution.process.ProcessHandler
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.future.asCompletableFuture
import kotlinx.coroutines.launch
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters

internal class JupyterExecution(
	val project: Project,
	val coroutineScope: CoroutineScope,
	val runConfSettings: RunnerAndConfigurationSettings
) : JupyterServerExecution {

	val mutableStateFlow = MutableStateFlow<JupyterServerState>(JupyterServerStopped)
	private val initialized = AtomicBoolean(false)

	private val processHandler = AtomicReference<ProcessHandler>()

	/**
	 * Lazy, so the coroutine is created on first access. It completes with the parameters of the
	 * first started state and skips stopped and starting states.
	 */
	override val connectionFuture: Future<JupyterConnectionParameters> by lazy {
		coroutineScope.async(CoroutineName("$this connectionFuture")) {
			mutableStateFlow.mapNotNull { state ->
				when (state) {
					JupyterServerStopped -> null
					JupyterServerStarting -> null
					is JupyterServerStarted -> state.connectionParameters
					// error throws here, so the future completes exceptionally if the process
					// finishes before a started state appears.
					JupyterServerFinished -> error("Process has terminated")
				}
			}.first()
		}.asCompletableFuture()
	}

	override var state: JupyterServerState
		get() = mutableStateFlow.value
		set(value) {
			mutableStateFlow.value = value
		}

	override fun toString(): String =
		"${javaClass.simpleName}($runConfSettings)"

	fun ensureProcessHandlerAttached(candidate: ProcessHandler) {
		// compareAndExchange returns null only for the first caller, so any later candidate is
		// ignored and no second listener is added.
		if (processHandler.compareAndExchange(null, candidate) == null) {
			mutableStateFlow.value = JupyterServerStarting
			candidate.addProcessListener(JupyterExecutionProcessListener(mutableStateFlow, coroutineScope))
		}
	}

	fun destroyProcess(): Boolean {
		val handler = processHandler.get() ?: return false
		handler.destroyProcess()
		return true
	}

	override fun stopServer(): CompletableFuture<out Any?> {
		// With no handler attached there is nothing to stop, so a future that is already complete
		// is returned.
		val handler = processHandler.get() ?: return CompletableFuture.completedFuture(Unit)
		destroyProcess()
		return coroutineScope.async(
			Dispatchers.IO + CoroutineName("Waiting until server is stopped"),
			block = JupyterExecutionStopServerClosure(handler)
		).asCompletableFuture()
	}

	override fun addStateListener(listener: JupyterServerStateListener) {
		coroutineScope.launch(CoroutineName("$this listener=$listener"), CoroutineStart.UNDISPATCHED) {
			// StateFlow replays its current value, so drop(1) makes the listener hear only later
			// changes. UNDISPATCHED starts collecting before this call returns.
			mutableStateFlow.drop(1).onEach { listener.stateChanged(it) }.collect()
		}
	}

	fun ensureInitialized(candidate: ProcessHandler?) {
		// getAndSet lets only the first call run the rest of this method.
		if (initialized.getAndSet(true)) return

		coroutineScope.launch(CoroutineName("$this UI notifications and JupyterServerExecution.Listener") + Dispatchers.Default) {
			mutableStateFlow.onEach(JupyterExecutionEnsureInitializedClosure1x1(this, this@JupyterExecution)).collect()
		}

		if (processHandler.compareAndExchange(null, candidate) == null) {
			mutableStateFlow.value = JupyterServerStarting
			// With a null candidate the slot stays empty even though the state is now starting, so
			// a later ensureProcessHandlerAttached can still attach a handler.
			if (candidate == null) {
				coroutineScope.launch(
					Dispatchers.EDT + CoroutineName("Execution=$coroutineScope, start managed server"),
					block = JupyterExecutionEnsureInitializedClosure2(this)
				)
			} else {
				candidate.addProcessListener(JupyterExecutionProcessListener(mutableStateFlow, coroutineScope))
			}
		}
	}
}
