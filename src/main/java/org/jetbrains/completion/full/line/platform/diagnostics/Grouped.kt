/*
 * Session message recording how raw proposals were grouped, each key mapping to its list of raw
 * proposals.
 */
package org.jetbrains.completion.full.line.platform.diagnostics

import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.platform.CompletionId

data class Grouped(
    override val completionId: CompletionId,
    val groups: Map<RawFullLineProposal, List<RawFullLineProposal>>,
) : SessionMessage(completionId)
