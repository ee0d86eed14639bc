package org.jetbrains.completion.full.line.platform.diagnostics

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.platform.CompletionId

/** Proposals after analysis, for one completion. */
data class Analyzed(
    override val completionId: CompletionId,
    val proposals: List<AnalyzedFullLineProposal>,
) : SessionMessage(completionId)
