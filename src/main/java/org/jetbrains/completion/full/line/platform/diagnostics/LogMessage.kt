/*
 * Sealed root type shared by the diagnostic log entries.
 */
package org.jetbrains.completion.full.line.platform.diagnostics

sealed interface LogMessage
