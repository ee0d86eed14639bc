/*
 * Removes trailing characters from a non-empty suggestion while they are whitespace or belong to
 * charsToTrim or charsToTrimEnd; an empty suggestion returns the same proposal.
 */
package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.RawFullLineProposal

class TrimEndTransformer : DiagnosableProposalTransformer("Trim tailing bad characters") {
    override fun transform(proposal: RawFullLineProposal): RawFullLineProposal = diagnoseMapping(proposal) {
        if (proposal.suggestion.isNotEmpty()) {
            proposal.withSuggestion(
                proposal.suggestion.trimEnd { it.isWhitespace() || it in charsToTrim || it in charsToTrimEnd },
            )
        } else {
            proposal
        }
    }
}
