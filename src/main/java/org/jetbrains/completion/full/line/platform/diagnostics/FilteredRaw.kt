/*
 * Session message listing raw proposals that were filtered out, each paired with the merger's
 * filter reason, tied to a completion id.
 */
package org.jetbrains.completion.full.line.platform.diagnostics

import org.jetbrains.completion.full.line.FullLineProposal
import org.jetbrains.completion.full.line.platform.CompletionId
import org.jetbrains.completion.full.line.platform.request.pipeline.FullLineMerger

internal data class FilteredRaw(
    override val completionId: CompletionId,
    val items: List<Pair<FullLineProposal, FullLineMerger.FilterReason>>,
) : SessionMessage(completionId)
