package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.FullLineProposalsContext
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.language.enclosure.EnclosureLexeme
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter

/** Matches the end of a proposal against the code right after the caret. */
class FullLineProposalMatcher(private val supporter: FullLineLanguageSupporter, private val context: FullLineProposalsContext) {
    /** The closing enclosures right after the caret, in order: they follow each other with nothing between them. */
    private val closesAfterOffset by lazy {
        // Only a run at offsets 0, 1, 2… counts; the first gap or opening enclosure ends it.
        context.enclosuresAfterOffset.withIndex()
            .takeWhile { (i, e) -> e.offset == i && (e is EnclosureLexeme.Close || e is EnclosureLexeme.StringMarker) }
            .map { it.value.sym }
    }

    /**
     * The length of the longest end of the proposal made only of closing enclosures that the code right after the
     * caret starts with, in the same order. Such an end would close them twice.
     */
    fun matchProposalEnd(proposal: RawFullLineProposal): Int {
        val suggestion = proposal.suggestion
        val closes = context.enclosuresOf(proposal)
            .filter { it is EnclosureLexeme.Close && supporter.enclosures.closeToOpen.containsKey(it.sym) }
            .map { it.offset }.toSet()
        var length = 0
        // Counts the trailing closing enclosures of the suggestion: "f(a))" gives 2.
        while (length < suggestion.length && suggestion.length - length - 1 in closes) length++
        while (length > 0) {
            val end = suggestion.substring(suggestion.length - length)
            if (end.toList() == closesAfterOffset.take(length)) return length
            length--
        }
        // No end matches.
        return 0
    }
}
