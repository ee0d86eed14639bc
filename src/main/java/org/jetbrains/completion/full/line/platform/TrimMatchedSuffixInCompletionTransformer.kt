/*
 * Shortens a suggestion by the length that matchProposalEnd reports, dropping that many characters
 * from its end; a length of zero or less leaves the proposal unchanged. For example, a
 * 10-character suggestion with a matched length of 3 keeps its first 7 characters.
 */
package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.FullLineProposalsContext
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter

class TrimMatchedSuffixInCompletionTransformer(
    supporter: FullLineLanguageSupporter,
    context: FullLineProposalsContext,
) : DiagnosableProposalTransformer("Trim matched suffix") {
    private val proposalMatcher = FullLineProposalMatcher(supporter, context)

    override fun transform(proposal: RawFullLineProposal): RawFullLineProposal = diagnoseMapping(proposal) {
        val matchedSuffixLength = proposalMatcher.matchProposalEnd(proposal)
        val length = proposal.suggestion.length
        if (matchedSuffixLength > 0) {
            proposal.withSuggestion(proposal.suggestion.substring(0, length - matchedSuffixLength))
        } else {
            proposal
        }
    }
}
