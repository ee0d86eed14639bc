/*
 * Strips whitespace and charsToTrim from both ends of a non-empty suggestion, then charsToTrimEnd
 * from the end only; an empty suggestion returns the same proposal.
 */
package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.RawFullLineProposal

class TrimTransformer : DiagnosableProposalTransformer("Trim bad characters") {
    override fun transform(proposal: RawFullLineProposal): RawFullLineProposal = diagnoseMapping(proposal) {
        if (proposal.suggestion.isNotEmpty()) {
            proposal.withSuggestion(
                proposal.suggestion.trim { it.isWhitespace() || it in charsToTrim }
                    .trimEnd { it in charsToTrimEnd },
            )
        } else {
            proposal
        }
    }
}
