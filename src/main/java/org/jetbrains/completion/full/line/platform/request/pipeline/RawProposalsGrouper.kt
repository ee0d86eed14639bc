package org.jetbrains.completion.full.line.platform.request.pipeline

import org.jetbrains.completion.full.line.RawFullLineProposal

/** Groups proposals that would show the same; each group is kept as its best proposal. */
interface RawProposalsGrouper {
    /** Best proposal of each group to the group, in the order of the best proposals. */
    fun groupSimilar(proposals: List<RawFullLineProposal>): Map<RawFullLineProposal, List<RawFullLineProposal>>
}
