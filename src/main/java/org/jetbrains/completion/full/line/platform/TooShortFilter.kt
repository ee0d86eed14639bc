package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.ProposalsFilter

/** Rejects suggestions shorter than [minLength] characters, not counting the whitespace around them. */
class TooShortFilter(private val minLength: Int) : ProposalsFilter.Adapter("too short") {
    /**
     * Trimmed length: with minLength 3, "  ab " is rejected and "abc" kept.
     */
    override fun checkRawFullLine(proposal: RawFullLineProposal): Boolean = proposal.suggestion.trim().length >= minLength
}
