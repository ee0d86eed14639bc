/*
 * Session log entry giving a free-text reason why a completion was skipped.
 */
package org.jetbrains.completion.full.line.platform.diagnostics

import org.jetbrains.completion.full.line.platform.CompletionId

data class SkipReason(
    override val completionId: CompletionId,
    val reason: String
) : SessionMessage(completionId)
