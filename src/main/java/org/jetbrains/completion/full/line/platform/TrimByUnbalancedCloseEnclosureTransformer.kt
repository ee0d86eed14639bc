/*
 * Cuts a proposal just before the first closing bracket, string marker or template end that it
 * cannot balance. Closes are paired with opens inside the suggestion by a stack. A close with
 * nothing open in the suggestion may instead close an enclosure still open before the caret, read
 * from balanceBefore innermost first, unless the nearest close after the caret already closes that
 * same enclosure. Both balances are computed lazily once and reused for every proposal, while
 * balanceBeforeIndex starts again on each call.
 */
package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.FullLineProposalsContext
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.language.enclosure.EnclosureLexeme
import org.jetbrains.completion.full.line.language.enclosure.findBalanceBreakAware
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.platform.enclosures.FullLineEnclosuresMatcher

class TrimByUnbalancedCloseEnclosureTransformer(
    supporter: FullLineLanguageSupporter,
    private val context: FullLineProposalsContext,
) : DiagnosableProposalTransformer("Trim by unbalanced bracket") {
    private val enclosures = supporter.enclosures
    private val enclosuresMatcher = FullLineEnclosuresMatcher(supporter, context)
    private val balanceBefore by lazy {
        context.enclosuresBeforeOffset.findBalanceBreakAware(enclosures)
    }

    // Enclosures after the offset are inverted and reversed so the same balance search can run from the end
    private val balanceAfter by lazy {
        context.enclosuresAfterOffset.map { it.inverted() }
            .asReversed()
            .findBalanceBreakAware(enclosures)
            .map { it.inverted() }
            .asReversed()
    }

    override fun transform(proposal: RawFullLineProposal): RawFullLineProposal = diagnoseMapping(proposal) {
        if (context.prefix.length > proposal.suggestion.length) return@diagnoseMapping proposal

        val matchedEnclosures = enclosuresMatcher.findMatched(proposal).toSet()

        proposal.details.matchedEnclosuresIndices = matchedEnclosures

        // Closes below this offset lie in text already typed or already present after the caret,
        // so they are kept even when nothing in the suggestion opens them.
        val prefixMatchedUntil = context.prefix.length + (proposal.details.matchedAfterOffset?.length ?: 0)
        val stack = mutableListOf<EnclosureLexeme>()
        var balanceBeforeIndex = balanceBefore.size - 1

        for (currentBracket in context.enclosuresOf(proposal)) {
            when (currentBracket) {
                is EnclosureLexeme.Open -> stack.add(currentBracket)

                is EnclosureLexeme.Close -> {
                    val isMatched = when {
                        isMatch(stack.lastOrNull(), currentBracket) -> {
                            stack.removeLast()
                            true
                        }

                        stack.isEmpty() -> when {
                            !matchedEnclosures.contains(currentBracket.offset)
                                    && currentBracket.offset >= prefixMatchedUntil -> {
                                val openEnclosureBefore = balanceBefore.getOrNull(balanceBeforeIndex)
                                val closeEnclosureAfter = balanceAfter.firstOrNull()
                                // Example: before the caret is foo( and nothing follows it. In
                                // bar)) the first ) closes that ( and moves the index to -1, so
                                // the second ) finds no open and the suggestion is cut to bar). If
                                // a ) already followed the caret, the first ) would be cut
                                // instead, giving bar.
                                if (isMatch(openEnclosureBefore, currentBracket)
                                    && !isMatch(openEnclosureBefore, closeEnclosureAfter)
                                ) {
                                    balanceBeforeIndex--
                                    true
                                } else false
                            }

                            else -> true
                        }

                        else -> false
                    }

                    if (!isMatched) {
                        // Keeps only the text before the failing close, using its offset as a
                        // position in the suggestion.
                        return@diagnoseMapping proposal.withSuggestion(proposal.suggestion.substring(0, currentBracket.offset))
                    }
                }
            }
        }

        proposal
    }

    /**
     * Compares the open symbol with the open counterpart of the close symbol; a null open gives a
     * null symbol, which fails against any close whose symbol is mapped.
     */
    private fun isMatch(open: EnclosureLexeme?, close: EnclosureLexeme?) =
        open?.sym == enclosures.closeToOpen[close?.sym]

    /**
     * Swaps direction so the list after the caret can be balanced as if read backwards. Bracket
     * and template symbols switch through the enclosure maps, whose getValue throws on an unknown
     * symbol, while string markers keep their symbol.
     */
    private fun EnclosureLexeme.inverted(): EnclosureLexeme = when (this) {
        is EnclosureLexeme.Bracket.Open -> {
            EnclosureLexeme.Bracket.Close(enclosures.openToCloseBrackets.getValue(sym), offset)
        }
        is EnclosureLexeme.Bracket.Close -> {
            EnclosureLexeme.Bracket.Open(enclosures.closeToOpenBrackets.getValue(sym), offset)
        }
        is EnclosureLexeme.StringMarker.Open -> {
            EnclosureLexeme.StringMarker.Close(sym, offset)
        }
        is EnclosureLexeme.StringMarker.Close -> {
            EnclosureLexeme.StringMarker.Open(sym, offset)
        }
        is EnclosureLexeme.StringTemplate.Open -> {
            EnclosureLexeme.StringTemplate.Close(enclosures.openToCloseBrackets.getValue(sym), offset)
        }
        is EnclosureLexeme.StringTemplate.Close -> {
            EnclosureLexeme.StringTemplate.Open(enclosures.closeToOpenBrackets.getValue(sym), offset)
        }
    }
}
