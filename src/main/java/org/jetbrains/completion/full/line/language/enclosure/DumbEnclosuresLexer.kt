/*
 * Scans a slice of the text once and emits open and close lexemes for string markers and brackets,
 * in text order. One remembered open marker decides what counts. While a string is open, brackets
 * and other markers are dropped, and only the same marker closes the string.
 */
package org.jetbrains.completion.full.line.language.enclosure

/**
 * Simple enclosures lexer that tracks brackets and string markers without regard to string escaping.
 */
class DumbEnclosuresLexer(private val enclosures: FullLineEnclosures) : FullLineEnclosuresLexer {

    override fun accept(
        sequence: CharSequence,
        initialState: FullLineEnclosuresLexer.State,
        initialOffset: Int,
        startOffset: Int,
        endOffset: Int
    ): List<EnclosureLexeme> {
        // Only the last open string marker of the context is used; brackets inside strings are skipped.
        // String escaping (\) is not taken into account.

        val destination = mutableListOf<EnclosureLexeme>()
        // Resumes inside a string when the prior context ends with an open string marker, so the
        // scan treats the following text as that string's content.
        var lastStringMarker: Char? = (initialState.context.lastOrNull() as EnclosureLexeme.StringRelated.Open?)?.let { (it as? EnclosureLexeme.StringMarker.Open)?.sym }

        val targetSubstring = sequence.subSequence(startOffset, endOffset).toString()
        for ((index, ch) in targetSubstring.withIndex()) {
            // Offsets are absolute: with initialOffset 10 and startOffset 3, the slice's first
            // character gets offset 13.
            val offset = index + startOffset + initialOffset
            val lexeme = when {
                enclosures.isStringMarker(ch) -> {
                    // A different marker inside an open string, such as a single quote inside a
                    // double-quoted string, falls to the else branch and is treated as plain text.
                    val lastMarker = lastStringMarker
                    when {
                        // For the input quote, (, quote, ), the lexemes are marker Open, marker
                        // Close, then bracket Close; the ( inside the string is dropped.
                        lastMarker == ch -> EnclosureLexeme.StringMarker.Close(ch, offset).also {
                            lastStringMarker = null
                        }
                        lastMarker == null -> EnclosureLexeme.StringMarker.Open(ch, offset).also {
                            lastStringMarker = ch
                        }
                        else -> null
                    }
                }
                enclosures.isOpenBracket(ch) -> {
                    when (lastStringMarker) {
                        null -> EnclosureLexeme.Bracket.Open(ch, offset)
                        else -> null
                    }
                }
                enclosures.isCloseBracket(ch) -> {
                    when (lastStringMarker) {
                        null -> EnclosureLexeme.Bracket.Close(ch, offset)
                        else -> null
                    }
                }
                else -> null
            }
            if (lexeme != null) {
                destination += lexeme
            }
        }
        return destination
    }
}
