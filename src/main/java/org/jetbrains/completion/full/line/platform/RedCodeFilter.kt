/*
 * Decides whether an analyzed proposal stays by checking its worst condition first: any critical
 * error, then any acceptable error, then a check with no result.
 */
package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalsFilter
import org.jetbrains.completion.full.line.language.RedCodePolicy
import org.jetbrains.completion.full.line.language.supporters.correctness.ErrorsState

/** Hides analyzed suggestions with errors, as the language's [RedCodePolicy] says. */
class RedCodeFilter(private val policy: RedCodePolicy) : ProposalsFilter.Adapter("red code") {
    /**
     * Returns true to keep the proposal, and only the first matching branch applies. A proposal
     * with a critical error follows hideCritical alone, whatever hideAcceptable says. One whose
     * two checks are both Correct is always kept.
     */
    override fun checkAnalyzedFullLine(proposal: AnalyzedFullLineProposal): Boolean {
        val correctness = proposal.codeCorrectness
        val errors = correctness.allErrors()
        val states = listOf(correctness.syntaxState, correctness.semanticState)
        return when {
            ErrorsState.Correct.hasCriticalErrors(errors) -> !policy.hideCritical()
            // Errors remain but none is critical, so all are ACCEPTABLE.
            errors.isNotEmpty() -> !policy.hideAcceptable()
            states.any { it is ErrorsState.Unknown } -> !policy.hideUnknown()
            else -> true
        }
    }
}
