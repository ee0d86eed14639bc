/*
 * Receives reports from each stage of the proposal pipeline: the start, filtering, mapping,
 * grouping, per-proposal and bulk analysis, and the end of adding proposals. Implementations may
 * ignore any of these calls. JsonProvidersDebugDiagnostic records only a few of them and writes
 * them out when finishAddingProposal is called.
 */
package org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers

import com.intellij.codeInsight.lookup.LookupElement
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.FullLineProposal
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.platform.DiagnosableProposalTransformer
import org.jetbrains.completion.full.line.platform.request.pipeline.FullLineMerger

interface ProvidersDiagnosticCallback {

    val isDebugEnabled: Boolean

    fun message(text: String)

    fun addingStandardResult(element: LookupElement, reason: String)

    fun pipelineStartsWith(proposals: List<RawFullLineProposal>)

    /**
     * In JsonProvidersDebugDiagnostic this writes and resets the collected steps, so it closes one
     * log entry.
     */
    fun finishAddingProposal(count: Int)

    fun addCachedProposals(proposals: List<AnalyzedFullLineProposal>)

    fun filteringStep(
        before: List<FullLineProposal>,
        after: List<FullLineProposal>,
        filterType: String,
        description: String
    )

    fun mappings(before: List<FullLineProposal>, after: List<FullLineProposal>)

    fun mapper(mapperDiagnostics: DiagnosableProposalTransformer.MapperDiagnostics)

    /**
     * The keys of grouped are used as the result list, and each value holds the proposals gathered
     * under that key.
     */
    fun groupingStep(
        proposals: List<RawFullLineProposal>,
        grouped: Map<RawFullLineProposal, List<RawFullLineProposal>>,
        description: String
    )

    fun filteredRaw(items: List<Pair<FullLineProposal, FullLineMerger.FilterReason>>)

    fun proposalAnalyzed(
        proposal: RawFullLineProposal,
        analyzed: AnalyzedFullLineProposal
    )

    fun analyzed(proposals: List<AnalyzedFullLineProposal>, timeToAnalyzeAll: Long)

    fun filteredAnalyzed(items: List<Pair<FullLineProposal, FullLineMerger.FilterReason>>)
}
