/*
 * Adds native server events: gRPC channel state, process start and exit, and connection address.
 */
package org.jetbrains.completion.full.line.platform.diagnostics

internal interface FullLineNativeServerLogger : FullLineLogger {
    fun grpcChannelState(state: String)
    fun processStarted()
    fun processTerminated(exitCode: Int)
    fun connectionAddress(hostname: String, port: Int)
}
