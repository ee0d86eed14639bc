/*
 * Adds callbacks for the proposal pipeline of one completion session. They cover the raw proposals
 * the pipeline starts with, and the proposal lists before and after mapping, along with the
 * mapper's diagnostics. They also record how raw proposals were grouped, and the proposals
 * filtered at the raw and analyzed stages, each with the merger's reason. The remaining callbacks
 * cover analyzed and cached proposals, the count of added proposals, the trigger model response
 * and a text reason for skipping.
 */
package org.jetbrains.completion.full.line.platform.diagnostics

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.FullLineProposal
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.language.TriggerModelResponse
import org.jetbrains.completion.full.line.platform.DiagnosableProposalTransformer
import org.jetbrains.completion.full.line.platform.request.pipeline.FullLineMerger

internal interface FullLineSessionLogger : FullLineLogger {
    fun pipelineStartsWith(proposals: List<RawFullLineProposal>)

    fun mappings(before: List<FullLineProposal>, after: List<FullLineProposal>)

    fun mapper(mapperDiagnostics: DiagnosableProposalTransformer.MapperDiagnostics)

    fun groups(grouped: Map<RawFullLineProposal, List<RawFullLineProposal>>)

    fun filteredRaw(items: List<Pair<FullLineProposal, FullLineMerger.FilterReason>>)

    fun analyzed(proposals: List<AnalyzedFullLineProposal>)

    fun filteredAnalyzed(items: List<Pair<FullLineProposal, FullLineMerger.FilterReason>>)

    fun finishAddingProposal(count: Int)

    fun addCachedProposals(proposals: List<AnalyzedFullLineProposal>)

    fun triggerModelResponse(response: TriggerModelResponse)

    fun skipReason(reason: String)
}
