/*
 * Session log entry holding the raw full-line proposals that a completion's pipeline starts with.
 */
package org.jetbrains.completion.full.line.platform.diagnostics

import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.platform.CompletionId

data class PipelineStartsWith(
    override val completionId: CompletionId,
    val proposals: List<RawFullLineProposal>
) : SessionMessage(completionId)
