package org.jetbrains.completion.full.line.local.generation.model.remote

import com.intellij.execution.process.ProcessListener
import com.intellij.openapi.diagnostic.Attachment

/** Told of the native server process and of its connection. */
interface NativeServerDiagnosticCallback : ProcessListener {
    /**
     * The channel state arrives as text, not as a typed value.
     */
    fun grpcChannelStateChanged(connectivityState: String)

    fun connectionAddress(hostname: String, port: Int)

    fun getLogsAttachment(): Attachment
}
