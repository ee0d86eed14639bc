/*
 * Free-text log entry with a time value and its FullLinePart.
 */
package org.jetbrains.completion.full.line.platform.diagnostics

data class TextMessage(
    val text: String,
    val time: Long,
    val part: FullLinePart
) : LogMessage
