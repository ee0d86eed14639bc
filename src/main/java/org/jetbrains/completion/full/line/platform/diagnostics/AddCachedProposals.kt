package org.jetbrains.completion.full.line.platform.diagnostics

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.platform.CompletionId

/** Proposals taken from the cache of an earlier request, for one completion. */
data class AddCachedProposals(
    override val completionId: CompletionId,
    val proposals: List<AnalyzedFullLineProposal>,
) : SessionMessage(completionId)
