package org.jetbrains.completion.full.line.platform.diagnostics

/** Receives the diagnostic messages of full-line completion. */
fun interface DiagnosticsListener {
    /**
     * Called synchronously on the thread that sends the message.
     */
    fun messageReceived(message: LogMessage)
}
