/*
 * Runs single-line completion proposals through a fixed sequence: each raw proposal is passed
 * through every raw transformer, similar results are grouped, the group keys are filtered and
 * capped by a settings limit, then analyzed in parallel and filtered again before subclasses
 * receive them. Proposals that are already analyzed skip transforming, grouping and analysis, and
 * only go through the analyzed-stage checks of the same filters list. The raw path reports its
 * input and output at each stage to the diagnostic callback.
 */
package org.jetbrains.completion.full.line.platform.request.pipeline

import com.intellij.openapi.application.readAction
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.FullLineProposal
import org.jetbrains.completion.full.line.ProposalTransformer
import org.jetbrains.completion.full.line.ProposalsFilter
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.analyzer.ParallelAnalyzer
import org.jetbrains.completion.full.line.platform.DiagnosableProposalTransformer
import org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers.ProvidersDiagnosticCallback
import org.jetbrains.completion.full.line.platform.request.pipeline.FullLineMerger.FilterReason
import org.jetbrains.completion.full.line.settings.FullLineSettings

@Suppress("UnstableApiUsage")
abstract class SingleLinePipeline(
    private val filters: List<ProposalsFilter>,
    private val rawTransformers: List<ProposalTransformer>,
    private val grouper: RawProposalsGrouper,
    private val analyzer: ParallelAnalyzer<*>,
    private val diagnostic: ProvidersDiagnosticCallback
) : FullLineMerger {

    protected abstract suspend fun receiveAnalyzedProposals(proposals: List<AnalyzedFullLineProposal>)

    /** Analyze multi-token proposals */
    override suspend fun addRawProposals(proposals: List<RawFullLineProposal>) {
        // Empty input returns before anything is reported, so no pipeline start is recorded.
        if (proposals.isEmpty()) return
        diagnostic.pipelineStartsWith(proposals)

        // Transformers are chained, with each one receiving the previous one's output, so their
        // list order decides the result.
        val mappedProposals = proposals.map { proposal ->
            rawTransformers.fold(proposal) { acc, transformer -> transformer.transform(acc) }
        }
        diagnostic.mappings(proposals, mappedProposals)
        rawTransformers
            .filterIsInstance<DiagnosableProposalTransformer>()
            .forEach { diagnostic.mapper(it.provideDiagnostics()) }

        val groupedRawProposals = grouper.groupSimilar(mappedProposals)
        diagnostic.groupingStep(proposals, groupedRawProposals, grouper::class.java.simpleName)

        // Only the group keys move on, and the cap applies after filtering: with a limit of 3 and
        // five keys passing, only the first three are analyzed.
        val rawProposalsToAnalyze = filterWithDiagnostics(
            groupedRawProposals.keys.toList(), FilterType.RAW, ProposalsFilter::checkRawFullLine
        )
            .take(FullLineSettings.getInstance().maxSuggestionsBeforeAnalysis())

        val analyzedProposals = analyzeWithDiagnostics(rawProposalsToAnalyze)
        val filteredAndDeduplicated = filterWithDiagnostics(
            analyzedProposals, FilterType.ANALYZED, ProposalsFilter::checkAnalyzedFullLine
        )

        receiveAnalyzedProposals(filteredAndDeduplicated)
        diagnostic.finishAddingProposal(filteredAndDeduplicated.size)
    }

    /** Put Already Analyzed multi-token proposals (taken from a cache) */
    override suspend fun addCachedProposals(proposals: List<AnalyzedFullLineProposal>) {
        if (proposals.isEmpty()) return
        // Unlike the raw path, cached proposals are filtered without a read action and without
        // per-filter diagnostics, and only the unfiltered input is reported afterwards.
        val filteredProposals = proposals.run {
            filters.fold(this) { filtered, filter ->
                filtered.filter(filter::checkAnalyzedFullLine)
            }
        }
        receiveAnalyzedProposals(filteredProposals)
        diagnostic.addCachedProposals(proposals)
    }

    private suspend fun analyzeWithDiagnostics(
        proposals: List<RawFullLineProposal>
    ): List<AnalyzedFullLineProposal> {
        return analyzer.analyzeInParallel(proposals)
    }

    private suspend fun <T : FullLineProposal> filterWithDiagnostics(
        proposals: List<T>,
        filterType: FilterType,
        filterProducer: ProposalsFilter.(T) -> Boolean
    ): List<T> {
        // There is one slot per input position, holding the description of the filter that removed
        // that proposal, or null if it survived.
        val reasons: MutableList<FilterReason?> = MutableList(proposals.size) { null }
        // Proposals are paired with their original index so that a rejection lands on the right
        // slot even after earlier filters have shrunk the list, since each filter sees only what
        // the previous ones kept.
        val finalProposals = filters.fold(proposals.withIndex().toList()) { current, filter ->
            current.filter {
                // Each single check runs in its own read action rather than one action for the
                // whole list.
                val anyProposalStateStillPresented = readAction { filter.filterProducer(it.value) }
                if (!anyProposalStateStillPresented) {
                    reasons[it.index] = FilterReason(filter.description)
                }
                anyProposalStateStillPresented
            }.also {
                diagnostic.filteringStep(current.map { it.value }, it.map { it.value }, filterType.name, filter.description)
            }
        }.map { it.value }
        check(proposals.size == reasons.size)
        // Only rejected proposals are paired with their reason, so if the second of three was
        // dropped, this yields one pair for it.
        val filtered = proposals.zip(reasons).mapNotNull { (proposal, reason) -> reason?.let { proposal to it } }
        when (filterType) {
            FilterType.RAW -> diagnostic.filteredRaw(filtered)
            FilterType.ANALYZED -> diagnostic.filteredAnalyzed(filtered)
        }
        return finalProposals
    }

    /**
     * Selects which callback receives the rejected proposals and labels each filtering step.
     */
    private enum class FilterType {
        RAW, ANALYZED
    }
}
