/*
 * Holds three labels showing the native server's process state, channel state and address. Each
 * incoming message rewrites only its matching label, and the other labels keep their last text.
 */
package org.jetbrains.completion.full.line.platform.diagnostics.ui

import javax.swing.JLabel
import org.jetbrains.completion.full.line.platform.diagnostics.ConnectionAddress
import org.jetbrains.completion.full.line.platform.diagnostics.GrpcChannelState
import org.jetbrains.completion.full.line.platform.diagnostics.NativeServerMessage
import org.jetbrains.completion.full.line.platform.diagnostics.ProcessStarted
import org.jetbrains.completion.full.line.platform.diagnostics.ProcessTerminated

/** The state of the native server as its messages tell it. */
internal class DiagnosticUINativeServerState {
    /**
     * The placeholder text stays until the first message of each kind arrives.
     */
    val processState = JLabel("Process: not started")
    val grpcChannelState = JLabel("Channel: none")
    val address = JLabel("Address: none")

    fun onMessage(message: NativeServerMessage) {
        when (message) {
            is GrpcChannelState -> grpcChannelState.text = "Channel: ${message.state}"
            // ProcessStarted is matched by equality, not a type check. A process that starts again
            // after terminating shows as running again, replacing the exit code.
            ProcessStarted -> processState.text = "Process: running"
            is ProcessTerminated -> processState.text = "Process: terminated with exit code ${message.exitCode}"
            is ConnectionAddress -> address.text = "Address: ${message.hostname}:${message.port}"
        }
    }
}
