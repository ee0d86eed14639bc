/*
 * Passes its filters, transformers, grouper, analyzer and diagnostic callback to the parent
 * pipeline, and acts as the final merger by handing analyzed proposals to a suspending consumer
 * supplied by the caller.
 */
package org.jetbrains.completion.full.line.platform.request.pipeline

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalTransformer
import org.jetbrains.completion.full.line.ProposalsFilter
import org.jetbrains.completion.full.line.analyzer.ParallelAnalyzer
import org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers.ProvidersDiagnosticCallback

class InlineSingleLinePipeline(
    filters: List<ProposalsFilter>,
    rawTransformers: List<ProposalTransformer>,
    grouper: RawProposalsGrouper,
    analyzer: ParallelAnalyzer<*>,
    diagnostic: ProvidersDiagnosticCallback,
    private val resultConsumer: suspend (List<AnalyzedFullLineProposal>) -> Unit
) : SingleLinePipeline(filters, rawTransformers, grouper, analyzer, diagnostic), InlineMerger {
    /**
     * Forwards each batch unchanged and without buffering, so this call stays suspended until the
     * consumer returns.
     */
    override suspend fun receiveAnalyzedProposals(proposals: List<AnalyzedFullLineProposal>) = resultConsumer(proposals)

    /**
     * Always true, because this merger keeps no capacity limit of its own.
     */
    override fun hasSpace(): Boolean = true
}
