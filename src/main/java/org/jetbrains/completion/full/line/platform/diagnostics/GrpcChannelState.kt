/*
 * Native server message carrying a gRPC channel state as plain text.
 */
package org.jetbrains.completion.full.line.platform.diagnostics

internal data class GrpcChannelState(
    val state: String,
) : NativeServerMessage
