/*
 * Finds which unbalanced closing enclosures in a full-line proposal line up with closing brackets
 * or string markers already sitting right after the caret, and returns their offsets inside the
 * proposal. The after-caret closers are filtered once per matcher and reused for every proposal
 * passed to findMatched.
 */
package org.jetbrains.completion.full.line.platform.enclosures

import org.jetbrains.completion.full.line.FullLineProposalsContext
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.language.enclosure.EnclosureLexeme
import org.jetbrains.completion.full.line.language.enclosure.findUnbalancedClosed
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter

class FullLineEnclosuresMatcher(
    private val supporter: FullLineLanguageSupporter,
    private val context: FullLineProposalsContext
) {
    private val closeEnclosuresAfterOffset by lazy {
        context.enclosuresAfterOffset.filter { it is EnclosureLexeme.Close || it is EnclosureLexeme.StringMarker }
    }

    fun findMatched(proposal: RawFullLineProposal): List<Int> {
        if (closeEnclosuresAfterOffset.isEmpty()) {
            return emptyList()
        }
        val proposalEnclosures = findUnbalancedClosed(
            context.enclosuresOf(proposal),
            supporter.enclosures
        )

        val matchedPrefixLength = proposal.details.matchedAfterOffset?.length ?: 0
        // Keeps only closers that follow the matched prefix with no gap: with prefix length 2 and
        // closers at offsets 2, 3, 5, indices 0 and 1 match offsets 2 and 3, while offset 5 at
        // index 2 stops the run.
        val enclosuresAfterOffset = closeEnclosuresAfterOffset.asSequence()
            // drop matched after offset part pseudo ')' '(' '"' from enclosures
            .dropWhile { it.offset < matchedPrefixLength }
            .withIndex()
            .takeWhile { (i, e) -> i == e.offset - matchedPrefixLength }
            .map { it.value }
            .toMutableList()

        // Reversed so the closer nearest the caret is last and can be popped as the next one to
        // match.
        enclosuresAfterOffset.reverse()

        val matched = ArrayList<EnclosureLexeme>()
        // Greedy pass in proposal order: a symbol that differs from the pending closer is skipped
        // without consuming it.
        proposalEnclosures.forEach {
            if (it.sym == enclosuresAfterOffset.lastOrNull()?.sym) {
                matched.add(it)
                enclosuresAfterOffset.removeLast()
            }
        }
        return matched.map { it.offset }
    }
}
