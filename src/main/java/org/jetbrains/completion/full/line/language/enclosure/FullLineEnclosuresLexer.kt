package org.jetbrains.completion.full.line.language.enclosure

/**
 * General Lexer subset used to find meaningful enclosure-related tokens e.g. brackets.
 *
 * The ultimate purpose of Lexers is to split a stream (or sequence) of raw characters into some smaller and
 * more meaningful blocks of symbols (like single chars, multi-char tokens, white spaces, and line breaks).
 *
 * An implementation of this interface is expected to determine, which of the resulting tokens represent brackets
 * or open/close string markers and to return them in the same order as they appear in processed sequence.
 * All other (irrelevant) tokens do not have to be returned.
 */
interface FullLineEnclosuresLexer {
    /**
     * Accepts given sequence and iterates through it in an internal lexer according to given [initialState]
     * returning a list of found enclosure tokens and their positions.
     * Note, that only brackets and string markers must be considered.
     *
     * The processing can be limited to any substring of given sequence with [startOffset] and [endOffset].
     * But the initial state refers to the full sequence of characters.
     *
     * @see [State]
     */
    fun accept(
        sequence: CharSequence,
        initialState: State = State.EMPTY,
        initialOffset: Int = 0,
        startOffset: Int = 0,
        endOffset: Int = sequence.length,
    ): List<EnclosureLexeme>

    /**
     * Represents a state of enclosures lexer in some point of code to be processed.
     *
     * The processing must be able to start from an arbitrary position in the code.
     * However, if the start position is inside a string-literal or the code snippet is represented only as part of
     * a class, then processing will fail in case of a stateless algorithm.
     * To avoid these issues the lexer state for the closest preceding location of code can be computed.
     * And be provided to the lexer for every next piece of code, to be processed in order to continue processing
     * the code snippet in the right context.
     *
     * @property context the list of composite tokens (string related tokens) which already have been opened
     * but not yet closed
     */
    class State(
        val context: List<EnclosureLexeme.StringRelated.Open>,
    ) {
        /**
         * String representation of [context].
         * It can be used as a prefix in front of processed sequence of chars,
         * so that the internal language lexer can be properly initialized.
         */
        val stringRepresentation: String
            get() =
                context.joinToString(separator = "") {
                    // The when is exhaustive only because Open has exactly these two subtypes; a
                    // new subtype must add a branch here or the prefix loses its text.
                    when (it) {
                        is EnclosureLexeme.StringMarker.Open -> it.fullMarker
                        is EnclosureLexeme.StringTemplate.Open -> it.fullTemplate
                    }
                }

        // EMPTY yields an empty representation, so accept then inserts nothing and offsets need no
        // shift.
        companion object {
            /**
             * Empty state of lexer. Useful in most context-free cases.
             */
            val EMPTY = State(emptyList())
        }
    }
}
