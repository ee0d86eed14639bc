package org.jetbrains.completion.full.line.language.enclosure

/**
 * A bracket or string-related token found by a [FullLineEnclosuresLexer]: its symbol and its offset.
 * Every lexeme either opens or closes.
 */
sealed interface EnclosureLexeme {
    /**
     * Always one character, even for longer markers; the balance functions pair lexemes by this
     * alone.
     */
    val sym: Char
    val offset: Int

    /**
     * Every concrete lexeme is exactly one of Open or Close, and the balance functions rely on
     * that.
     */
    sealed interface Open : EnclosureLexeme

    sealed interface Close : EnclosureLexeme

    sealed interface Bracket : EnclosureLexeme {
        data class Open(override val sym: Char, override val offset: Int) : Bracket, EnclosureLexeme.Open

        data class Close(override val sym: Char, override val offset: Int) : Bracket, EnclosureLexeme.Close
    }

    /** Opens a context (a string literal or a template inside it) that the lexer must remember. */
    sealed interface StringRelated : EnclosureLexeme {
        /**
         * String opens are plain opens too, so the balance functions push them onto the stack like
         * brackets.
         */
        sealed interface Open : StringRelated, EnclosureLexeme.Open
    }

    sealed interface StringMarker : EnclosureLexeme {
        /**
         * fullMarker holds the marker's whole text when it is longer than sym.
         */
        data class Open(override val sym: Char, override val offset: Int, val fullMarker: String = sym.toString()) :
            StringMarker, StringRelated.Open

        data class Close(override val sym: Char, override val offset: Int) : StringMarker, EnclosureLexeme.Close
    }

    sealed interface StringTemplate : EnclosureLexeme {
        data class Open(override val sym: Char, override val offset: Int, val fullTemplate: String = sym.toString()) :
            StringTemplate, StringRelated.Open

        data class Close(override val sym: Char, override val offset: Int) : StringTemplate, EnclosureLexeme.Close
    }
}
