package org.jetbrains.completion.full.line.platform.diagnostics

/** The address the native server listens on. */
internal data class ConnectionAddress(val hostname: String, val port: Int) : NativeServerMessage
