/*
 * Fans each provider diagnostic callback out to every delegate in the given list, so the pipeline
 * can report to several diagnostic sinks through one object. Each method passes its arguments
 * unchanged to the delegates in list order. An exception thrown by one delegate stops the calls to
 * the delegates after it. With an empty list every call does nothing and debug is reported as off.
 */
package org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers

import com.intellij.codeInsight.lookup.LookupElement
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.FullLineProposal
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.platform.DiagnosableProposalTransformer
import org.jetbrains.completion.full.line.platform.request.pipeline.FullLineMerger

class CompositeProvidersDiagnostic(
    private val diagnostics: List<ProvidersDiagnosticCallback>
) :
    ProvidersDiagnosticCallback {

    /**
     * Computed once at construction and true if any delegate reports debug enabled; for example,
     * delegates reporting false and true give true. If a delegate's flag changes later, this value
     * does not follow it.
     */
    private val debugEnabled: Boolean = diagnostics.any { it.isDebugEnabled }

    /**
     * Returns the cached value rather than asking the delegates again on each access.
     */
    override val isDebugEnabled: Boolean
        get() = debugEnabled

    override fun message(text: String) {
        diagnostics.forEach { it.message(text) }
    }

    override fun finishAddingProposal(count: Int) {
        diagnostics.forEach { it.finishAddingProposal(count) }
    }

    override fun addCachedProposals(proposals: List<AnalyzedFullLineProposal>) {
        diagnostics.forEach { it.addCachedProposals(proposals) }
    }

    override fun addingStandardResult(element: LookupElement, reason: String) {
        diagnostics.forEach { it.addingStandardResult(element, reason) }
    }

    override fun pipelineStartsWith(proposals: List<RawFullLineProposal>) {
        diagnostics.forEach { it.pipelineStartsWith(proposals) }
    }

    override fun filteringStep(
        before: List<FullLineProposal>,
        after: List<FullLineProposal>,
        filterType: String,
        description: String
    ) {
        // The before and after lists are handed as the same instances to every delegate, so each
        // one compares the same pair of lists.
        diagnostics.forEach { it.filteringStep(before, after, filterType, description) }
    }

    override fun mappings(
        before: List<FullLineProposal>,
        after: List<FullLineProposal>
    ) {
        diagnostics.forEach { it.mappings(before, after) }
    }

    override fun mapper(mapperDiagnostics: DiagnosableProposalTransformer.MapperDiagnostics) {
        diagnostics.forEach { it.mapper(mapperDiagnostics) }
    }

    override fun filteredRaw(items: List<Pair<FullLineProposal, FullLineMerger.FilterReason>>) {
        diagnostics.forEach { it.filteredRaw(items) }
    }

    override fun filteredAnalyzed(items: List<Pair<FullLineProposal, FullLineMerger.FilterReason>>) {
        diagnostics.forEach { it.filteredAnalyzed(items) }
    }

    override fun groupingStep(
        proposals: List<RawFullLineProposal>,
        grouped: Map<RawFullLineProposal, List<RawFullLineProposal>>,
        description: String
    ) {
        // The grouped map keys the given proposals to their groups and goes unchanged to each
        // delegate together with the original list.
        diagnostics.forEach { it.groupingStep(proposals, grouped, description) }
    }

    override fun proposalAnalyzed(proposal: RawFullLineProposal, analyzed: AnalyzedFullLineProposal) {
        diagnostics.forEach { it.proposalAnalyzed(proposal, analyzed) }
    }

    override fun analyzed(proposals: List<AnalyzedFullLineProposal>, timeToAnalyzeAll: Long) {
        // Every delegate receives the same proposals and the same timeToAnalyzeAll value for the
        // batch.
        diagnostics.forEach { it.analyzed(proposals, timeToAnalyzeAll) }
    }
}
