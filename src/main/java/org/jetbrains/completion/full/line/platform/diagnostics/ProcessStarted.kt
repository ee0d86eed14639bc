/*
 * Singleton native server message with no data, marking a process start.
 */
package org.jetbrains.completion.full.line.platform.diagnostics

object ProcessStarted : NativeServerMessage
