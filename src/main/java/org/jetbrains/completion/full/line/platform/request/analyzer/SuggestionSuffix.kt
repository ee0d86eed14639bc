/*
 * Computes the text that closes a suggestion's unbalanced openings, using the supporter's lexer
 * and enclosure table.
 */
@file:JvmName("SuggestionSuffix")

package org.jetbrains.completion.full.line.platform.request.analyzer

import org.jetbrains.completion.full.line.language.enclosure.EnclosureLexeme
import org.jetbrains.completion.full.line.language.enclosure.findBalanceBreakAware
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter

/** What closes the enclosures that a suggestion opens and leaves open, innermost first. */
internal fun closingSuffix(supporter: FullLineLanguageSupporter, suggestion: String): String {
    val enclosures = supporter.enclosures
    // The unbalanced lexemes are reversed so the last one opened closes first. For example, with
    // parentheses and double quotes as enclosures, foo("a gives a quote and then ")".
    return supporter.enclosuresLexer.accept(suggestion).findBalanceBreakAware(enclosures).asReversed().joinToString("") {
        // A string marker is closed by repeating its own symbol, and a bracket by its mapped
        // closer; a symbol with no mapping adds nothing.
        when (it) {
            is EnclosureLexeme.StringMarker -> it.sym.toString()
            else -> enclosures.openToCloseBrackets[it.sym]?.toString().orEmpty()
        }
    }
}
