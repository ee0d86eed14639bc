/*
 * Sealed group of log messages for native server process events, such as start and exit.
 */
package org.jetbrains.completion.full.line.platform.diagnostics

sealed interface NativeServerMessage : LogMessage
