/*
 * Session log entry pairing a completion id with a TriggerModelResponse.
 */
package org.jetbrains.completion.full.line.platform.diagnostics

import org.jetbrains.completion.full.line.language.TriggerModelResponse
import org.jetbrains.completion.full.line.platform.CompletionId

data class TriggerModelMessage(
    override val completionId: CompletionId,
    val response: TriggerModelResponse
) : SessionMessage(completionId)
