/*
 * Native server message carrying the exit code of a terminated process.
 */
package org.jetbrains.completion.full.line.platform.diagnostics

data class ProcessTerminated(val exitCode: Int) : NativeServerMessage
