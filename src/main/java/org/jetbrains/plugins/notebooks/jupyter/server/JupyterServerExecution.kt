/*
 * Describes a running Jupyter server: its current state, a future for its connection parameters, a
 * way to stop it, and a message bus topic announcing when managed servers start and stop.
 */
package org.jetbrains.plugins.notebooks.jupyter.server

import com.intellij.util.messages.Topic
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import java.util.concurrent.Future

interface JupyterServerExecution {

    val state: JupyterServerState
    val connectionFuture: Future<JupyterConnectionParameters>

    /**
     * @return a future that completes when the server stops
     */
    fun stopServer(): Future<*>

    fun addStateListener(listener: JupyterServerStateListener)

    interface Listener {
        fun managedServerStarted(
            jupyterServerExecution: JupyterServerExecution,
            connectionParameters: JupyterConnectionParameters
        )

        fun managedServerStopped(
            jupyterServerExecution: JupyterServerExecution
        )

        companion object {
            // Subscribers receive managed server start and stop events on this topic;
            // BroadcastDirection.NONE keeps events on the bus they were published to rather than
            // passing them to parent or child buses.
            @JvmField
            val TOPIC = Topic(
                Listener::class.java,
                Topic.BroadcastDirection.NONE
            )
        }
    }

}
