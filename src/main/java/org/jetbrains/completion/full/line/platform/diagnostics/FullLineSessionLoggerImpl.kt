/*
 * Wraps a FullLineLogger for one completion. Plain logging calls go straight to the wrapped logger
 * through delegation. Each pipeline step becomes a message tagged with the completion id and sent
 * to the DiagnosticsService listeners. Only the two filter steps also write text: one debug line
 * per rejected proposal, with its reason.
 */
package org.jetbrains.completion.full.line.platform.diagnostics

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.FullLineProposal
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.language.TriggerModelResponse
import org.jetbrains.completion.full.line.platform.CompletionId
import org.jetbrains.completion.full.line.platform.DiagnosableProposalTransformer
import org.jetbrains.completion.full.line.platform.request.pipeline.FullLineMerger

/** A logger of one completion: its text goes to this logger, its steps to the diagnostics listeners. */
internal fun FullLineLogger.toSessionLogger(completionId: CompletionId): FullLineSessionLogger =
    SessionLogger(this, completionId)

/**
 * The `by logger` delegation supplies every FullLineLogger member, so isDebugEnabled and the text
 * methods behave exactly as the wrapped logger's do.
 */
private class SessionLogger(private val logger: FullLineLogger, private val id: CompletionId) : FullLineSessionLogger, FullLineLogger by logger {
    // Looks the service up on each send instead of holding a reference.
    private fun send(message: LogMessage) = DiagnosticsService.getInstance().notify(message)

    override fun pipelineStartsWith(proposals: List<RawFullLineProposal>) = send(PipelineStartsWith(id, proposals))

    override fun mappings(before: List<FullLineProposal>, after: List<FullLineProposal>) = send(Mappings(id, before, after))

    override fun mapper(mapperDiagnostics: DiagnosableProposalTransformer.MapperDiagnostics) = send(Mapper(id, mapperDiagnostics))

    override fun groups(grouped: Map<RawFullLineProposal, List<RawFullLineProposal>>) = send(Grouped(id, grouped))

    override fun filteredRaw(items: List<Pair<FullLineProposal, FullLineMerger.FilterReason>>) {
        // Whether these lines appear depends on the wrapped logger's debug check, but the message
        // to listeners is sent either way.
        items.forEach { (proposal, reason) -> logger.debug("Rejected \"${proposal.suggestion}\": ${reason.filterDescription}") }
        send(FilteredRaw(id, items))
    }

    override fun analyzed(proposals: List<AnalyzedFullLineProposal>) = send(Analyzed(id, proposals))

    override fun filteredAnalyzed(items: List<Pair<FullLineProposal, FullLineMerger.FilterReason>>) {
        // Same pattern as filteredRaw, with the text marking rejection after analysis.
        items.forEach { (proposal, reason) -> logger.debug("Rejected after analysis \"${proposal.suggestion}\": ${reason.filterDescription}") }
        send(FilteredAnalyzed(id, items))
    }

    // Only the count of added proposals is sent, not the proposals themselves.
    override fun finishAddingProposal(count: Int) = send(FinishAddingProposal(id, count))

    override fun addCachedProposals(proposals: List<AnalyzedFullLineProposal>) = send(AddCachedProposals(id, proposals))

    override fun triggerModelResponse(response: TriggerModelResponse) = send(TriggerModelMessage(id, response))

    override fun skipReason(reason: String) = send(SkipReason(id, reason))
}
