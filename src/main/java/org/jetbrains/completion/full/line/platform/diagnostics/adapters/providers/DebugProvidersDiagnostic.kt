/*
 * Adapts completion-pipeline callbacks onto a FullLineSessionLogger. Each callback either forwards
 * its data straight to the logger, or, when debug is enabled, first writes readable text through
 * message (which calls logger.debug) and then forwards. Callbacks that check isDebugEnabled return
 * early when it is false, so they neither emit text nor make their logger calls.
 * finishAddingProposal, addCachedProposals, filteredRaw, filteredAnalyzed, addTriggerModelResponse
 * and addSkipReason forward without that check.
 */
package org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers

import com.intellij.codeInsight.lookup.LookupElement
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.FullLineProposal
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.language.TriggerModelResponse
import org.jetbrains.completion.full.line.platform.DiagnosableProposalTransformer
import org.jetbrains.completion.full.line.platform.diagnostics.FullLineSessionLogger
import org.jetbrains.completion.full.line.platform.request.pipeline.FullLineMerger

internal class DebugProvidersDiagnostic(private val logger: FullLineSessionLogger) : ProvidersDiagnosticCallback {
    /**
     * Read once, when the object is built, so later changes to the logger's flag are not seen
     * here.
     */
    override val isDebugEnabled: Boolean = logger.isDebugEnabled

    override fun finishAddingProposal(count: Int) {
        logger.finishAddingProposal(count)
    }

    override fun addCachedProposals(proposals: List<AnalyzedFullLineProposal>) {
        logger.addCachedProposals(proposals)
    }

    override fun message(text: String) {
        logger.debug(text)
    }

    override fun addingStandardResult(element: LookupElement, reason: String) {
        if (!isDebugEnabled) return

        message("Standard proposal \"${element.lookupString}\" filtered out: $reason")
    }

    override fun pipelineStartsWith(proposals: List<RawFullLineProposal>) {
        if (!isDebugEnabled) return

        message("Got ${proposals.size} raw full line proposals")
        // maxOf throws on an empty list, so this debug path expects at least one raw proposal.
        val longest = proposals.maxOf { it.suggestion.length }
        for (proposal in proposals) {
            // Padding each suggestion to the longest one lines up the bracketed details; with
            // longest 10, "foo" gets seven trailing spaces.
            message("\t${proposal.suggestion.padEnd(longest)} [${proposal.describe()}]")
        }

        logger.pipelineStartsWith(proposals)
    }

    override fun filteringStep(
        before: List<FullLineProposal>,
        after: List<FullLineProposal>,
        filterType: String,
        description: String,
    ) {
        if (!isDebugEnabled) return

        // Only the counts are compared, so equal sizes are taken to mean nothing was filtered.
        if (before.size == after.size) return

        message("Some elements were filtered out due to $description:")
        // Membership relies on FullLineProposal equality. Every element of before missing from
        // after is printed, including repeated ones.
        after.toSet().let { afterSet ->
            for (b in before) {
                if (!afterSet.contains(b)) {
                    message("\t${b.suggestion}")
                }
            }
        }
    }

    override fun mappings(before: List<FullLineProposal>, after: List<FullLineProposal>) {
        if (!isDebugEnabled) return

        // zip pairs by index and stops at the shorter list. Only pairs whose text changed are
        // kept; for example, "foo(" mapped to "foo()" is kept, while an unchanged "bar" is
        // dropped.
        val changes = before.zip(after).filter { (b, a) -> b.suggestion != a.suggestion }
        if (changes.isNotEmpty()) {
            // Safe because changes is non-empty here. The destructured (b) is the before-side
            // proposal.
            val longest = changes.maxOf { (b) -> b.suggestion.length }
            message("Some elements were transformed due to Mapping")
            for ((b, a) in changes) {
                message("\t${b.suggestion.padEnd(longest)} -> ${a.suggestion}")
            }
        }

        logger.mappings(before, after)
    }

    override fun mapper(mapperDiagnostics: DiagnosableProposalTransformer.MapperDiagnostics) {
        if (!isDebugEnabled) return

        val name = mapperDiagnostics.name
        // Rounds to three decimals; 1.23456 becomes "1.235".
        val totalTimeMs = "%.3f".format(mapperDiagnostics.totalTimeMs)
        val transformedNumber = mapperDiagnostics.mappings.size
        val totalInvocations = mapperDiagnostics.invocations
        message("Mapper '$name' took ${totalTimeMs}ms and transformed $transformedNumber out of $totalInvocations variants")

        logger.mapper(mapperDiagnostics)
    }

    override fun groupingStep(
        proposals: List<RawFullLineProposal>,
        grouped: Map<RawFullLineProposal, List<RawFullLineProposal>>,
        description: String,
    ) {
        if (!isDebugEnabled) return

        // Keeps only groups that do not hold exactly one source, such as a key that merged two raw
        // proposals. Single-source groups are not printed.
        grouped.entries
            .filter { (_, from) -> from.size != 1 }
            .let { merges ->
                if (merges.isNotEmpty()) {
                    message("Some elements were grouped due to $description")
                    for ((to, from) in merges) {
                        val suggestion = to.suggestion
                        val mapped = from.map { it.suggestion }
                        message("\t$suggestion <- $mapped")
                    }
                }
            }

        // The logger receives the whole map, including the single-source groups that were not
        // printed.
        logger.groups(grouped)
    }

    override fun filteredRaw(items: List<Pair<FullLineProposal, FullLineMerger.FilterReason>>) {
        logger.filteredRaw(items)
    }

    override fun proposalAnalyzed(proposal: RawFullLineProposal, analyzed: AnalyzedFullLineProposal) {
        if (!isDebugEnabled) return
        // checksTime comes from the analyzed proposal's own details, not from a timer here.
        message("Analyzing in parallel \"${proposal.suggestion}\" took ${analyzed.details.checksTime} ms: [${analyzed.describe()}]")
    }

    override fun analyzed(proposals: List<AnalyzedFullLineProposal>, timeToAnalyzeAll: Long) {
        if (!isDebugEnabled) return
        // The logger is called before the summary text is emitted.
        logger.analyzed(proposals)
        message("Analyzing for all ${proposals.size} suggestions took $timeToAnalyzeAll ms")
    }

    override fun filteredAnalyzed(items: List<Pair<FullLineProposal, FullLineMerger.FilterReason>>) {
        logger.filteredAnalyzed(items)
    }

    /**
     * Forwarded regardless of isDebugEnabled.
     */
    fun addTriggerModelResponse(response: TriggerModelResponse) {
        logger.triggerModelResponse(response)
    }

    fun addSkipReason(reason: String) {
        logger.skipReason(reason)
    }

    /**
     * Always starts with the score, then appends only the detail fields that are non-null, for
     * example "score: 0.5, provider: X".
     */
    private fun RawFullLineProposal.describe(): String {
        return StringBuilder().apply {
            append("score: $score")
            details.provider?.let { append(", provider: $it") }
            details.localInferenceType?.let { append(", localInferenceType: $it") }
            details.cacheHitLength?.let { append(", cacheHitLength: $it") }
            details.cacheExtensionLength?.let { append(", cacheExtensionLength: $it") }
        }.toString()
    }

    /**
     * Summarises the analysis result as correctness and suffix.
     */
    private fun AnalyzedFullLineProposal.describe(): String {
        return StringBuilder().apply {
            append("correctness: $codeCorrectness")
            append(", suffix: $suffix")
        }.toString()
    }
}
