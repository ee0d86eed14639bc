package org.jetbrains.completion.full.line

import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.completion.full.line.language.enclosure.EnclosureLexeme
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosuresLexer

/**
 * The code around the caret that proposals are matched against: the typed [prefix], the enclosures before the
 * caret (offsets in the document) and after it (offsets from the caret), and the enclosures of each proposal
 * (offsets in its text), lexed in the string context that is open at the caret.
 */
class FullLineProposalsContext(
    val prefix: String,
    val enclosuresBeforeOffset: List<EnclosureLexeme>,
    val enclosuresAfterOffset: List<EnclosureLexeme>,
    private val lexer: FullLineEnclosuresLexer,
    private val stateAtOffset: FullLineEnclosuresLexer.State,
) {
    /**
     * Lexing is cached by suggestion text alone, so proposals with the same text share one list
     * whatever their score or details. The map is concurrent so several threads can fill it.
     */
    private val proposalEnclosures = ConcurrentHashMap<String, List<EnclosureLexeme>>()

    /**
     * When two threads race, the lexer may run twice for one text, but every caller gets the first
     * list stored.
     */
    fun enclosuresOf(proposal: RawFullLineProposal): List<EnclosureLexeme> =
        proposalEnclosures.getOrPut(proposal.suggestion) { lexer.accept(proposal.suggestion, stateAtOffset) }
}
