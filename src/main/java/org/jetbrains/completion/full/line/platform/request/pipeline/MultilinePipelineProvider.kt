/*
 * Turns each batch of raw multi-line proposals into analyzed ones and hands them straight to the
 * result consumer. Blank suggestions are dropped and the rest are ordered by score, with no other
 * filtering. Cached proposals pass through unchanged.
 */
package org.jetbrains.completion.full.line.platform.request.pipeline

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.language.supporters.correctness.CodeCorrectnessBuilder

/** Several lines at once: they are shown as they come, without the single-line filters and checks. */
internal class MultilinePipelineProvider(
    private val resultConsumer: suspend (List<AnalyzedFullLineProposal>) -> Unit,
) : FullLineMergerProvider<InlineMerger> {
    override suspend fun provide(): InlineMerger = object : InlineMerger {
        override suspend fun addRawProposals(proposals: List<RawFullLineProposal>) {
            // Scores 0.2 and 0.9 reach the consumer with 0.9 first.
            val shown = proposals.filter { it.suggestion.isNotBlank() }.sortedByDescending { it.score }
            // Trailing whitespace is trimmed, and the consumer is not called for an empty batch.
            if (shown.isNotEmpty()) resultConsumer(shown.map { AnalyzedFullLineProposal(it.withSuggestion(it.suggestion.trimEnd()), "", CodeCorrectnessBuilder().build()) })
        }

        override suspend fun addCachedProposals(proposals: List<AnalyzedFullLineProposal>) {
            if (proposals.isNotEmpty()) resultConsumer(proposals)
        }

        // Always true, because this merger takes any number of proposals.
        override fun hasSpace(): Boolean = true
    }
}
