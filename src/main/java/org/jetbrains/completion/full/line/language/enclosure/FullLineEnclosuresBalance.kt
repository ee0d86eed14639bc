package org.jetbrains.completion.full.line.language.enclosure

/**
 * The opens left unclosed at the end of these lexemes, outermost first. A close pairs with the nearest open of its
 * kind; the opens above that one are dropped with it. A close that pairs with no open breaks the balance: what
 * came before it is forgotten.
 */
fun List<EnclosureLexeme>.findBalanceBreakAware(enclosures: FullLineEnclosures): List<EnclosureLexeme> {
    val stack = mutableListOf<EnclosureLexeme>()
    for (lexeme in this) {
        when (lexeme) {
            is EnclosureLexeme.Open -> stack.add(lexeme)
            is EnclosureLexeme.Close -> {
                // Null for an unknown symbol, which then matches no open and clears the stack.
                val open = enclosures.closeToOpen[lexeme.sym]
                val index = stack.indexOfLast { it.sym == open }
                // Opens above the match are dropped, so "( [ )" leaves nothing open. An unmatched
                // close forgets everything, so "( ] (" leaves only the last "(".
                if (index >= 0) stack.subList(index, stack.size).clear() else stack.clear()
            }
        }
    }
    return stack
}

/** The closes among [lexemes] that close nothing opened before them in the same list, in their order. */
fun findUnbalancedClosed(lexemes: List<EnclosureLexeme>, enclosures: FullLineEnclosures): List<EnclosureLexeme> {
    val stack = mutableListOf<EnclosureLexeme>()
    val unbalanced = mutableListOf<EnclosureLexeme>()
    for (lexeme in lexemes) {
        when (lexeme) {
            is EnclosureLexeme.Open -> stack.add(lexeme)
            is EnclosureLexeme.Close -> {
                // Only the top of the stack can be closed: in "( [ )" the ")" is unbalanced and
                // "[" stays open.
                if (stack.lastOrNull()?.sym == enclosures.closeToOpen[lexeme.sym]) stack.removeLast() else unbalanced.add(lexeme)
            }
        }
    }
    return unbalanced
}
