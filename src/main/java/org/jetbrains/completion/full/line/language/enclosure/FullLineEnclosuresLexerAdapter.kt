package org.jetbrains.completion.full.line.language.enclosure

import com.intellij.lexer.Lexer
import com.intellij.psi.tree.IElementType

/**
 * A base implementation of [FullLineEnclosuresLexer] to simply and natural integrate any of available lexers
 * extending IntelliJ native [Lexer] implementations.
 */
abstract class FullLineEnclosuresLexerAdapter(protected val enclosures: FullLineEnclosures) : FullLineEnclosuresLexer {
    /**
     * Creates a new instance of internal language lexer.
     * The latter will be used to tokenize and process an every given sequence.
     *
     * **NOTE:** The lexer returned by this method is expected to be context-free i.e. having an `EMPTY` internal state.
     * Otherwise, the base class behaviour can be incorrect!
     */
    protected abstract fun createBaseLexer(): Lexer

    /**
     * Provides valuable information from collector to be converted into the resulting output.
     */
    interface EnclosuresCollector {
        /**
         * Adds bracket [sym] at position [offset].
         */
        fun bracket(
            sym: Char,
            offset: Int,
        )

        /**
         * Adds a string marker [sym] at position [offset].
         * The complete marker can be provided as [fullMarker] if it is more complex.
         */
        fun stringMarker(
            sym: Char,
            offset: Int,
            fullMarker: String = sym.toString(),
        )

        /**
         * Adds a string template [sym] at position [offset].
         * The complete template can be provided as [fullTemplate] if it is more complex.
         */
        fun stringTemplate(
            sym: Char,
            offset: Int,
            fullTemplate: String = sym.toString(),
        )
    }

    /**
     * Processes a token given to [EnclosuresCollector].
     * Implementation of this method should pick meaningful parts of the token and inform collector about them.
     * E.g. string literal token should give to collector single open- and close- markers, but does not define
     * tokens as strings or regular code.
     */
    protected abstract fun onToken(
        token: IElementType,
        text: String,
        offset: Int,
        collector: EnclosuresCollector,
    )

    private fun accept(
        lexer: Lexer,
        actualStartOffset: Int,
        initialOffset: Int,
    ): List<EnclosureLexeme> =
        buildList {
            // The collector sees every token, including those of the prefix, so its location stack
            // is rebuilt from the state; only the add is filtered by range.
            val collector =
                EnclosuresCollectorImpl(enclosures = enclosures) { enclosure ->
                    if (enclosure.offset - initialOffset >= actualStartOffset) {
                        // With initialOffset subtracted back out, the check compares composite
                        // positions, so prefix lexemes (below startOffset plus prefix length) are
                        // dropped.
                        add(enclosure)
                    }
                }

            // The token is read once per iteration and the loop ends when the lexer reports a null
            // type, which is its end of input.
            var token: IElementType?
            while (lexer.tokenType.also { token = it } != null) {
                val tokenText = lexer.tokenText
                val tokenOffset = lexer.tokenStart + initialOffset

                // The not-null assertion holds because the loop condition just checked the same
                // value.
                onToken(token!!, tokenText, tokenOffset, collector)

                lexer.advance()
            }
        }

    override fun accept(
        sequence: CharSequence,
        initialState: FullLineEnclosuresLexer.State,
        initialOffset: Int,
        startOffset: Int,
        endOffset: Int,
    ): List<EnclosureLexeme> {
        val representation = initialState.stringRepresentation
        // The state prefix is inserted at startOffset, not at the start of the sequence, so the
        // lexer begins right inside the reopened strings; e.g. a 1-char prefix at startOffset 4
        // moves original char 4 to index 5.
        val composite = sequence.replaceRange(startOffset, startOffset, representation)
        val offsetDifference = representation.length

        val baseLexer = createBaseLexer()
        // The end is shifted by the prefix length because every char after startOffset moved right
        // by that many positions.
        baseLexer.start(composite, startOffset, endOffset + offsetDifference)
        // Passing initialOffset minus the prefix length makes reported offsets point into the
        // caller's sequence; lexemes from the prefix land before startOffset and are filtered out.
        return accept(
            baseLexer,
            actualStartOffset = startOffset + offsetDifference,
            initialOffset = initialOffset - offsetDifference,
        )
    }

    private enum class Location {
        StringLiteral,
        StringTemplate,
        Global,
    }

    /**
     * Tracks nesting with a stack that always keeps Global at the bottom as long as markers and
     * templates are balanced.
     */
    private class EnclosuresCollectorImpl(
        private val enclosures: FullLineEnclosures,
        private val consumer: (EnclosureLexeme) -> Unit,
    ) : EnclosuresCollector {
        // For convenience
        private val currentLocation: Location
            get() = locationsStack.last()

        private val locationsStack: MutableList<Location> = mutableListOf(Location.Global)

        override fun bracket(
            sym: Char,
            offset: Int,
        ) {
            // Brackets inside string text are ignored, but inside a template they count again as
            // code.
            if (currentLocation == Location.StringLiteral) return
            when {
                enclosures.isOpenBracket(sym) -> consumer(EnclosureLexeme.Bracket.Open(sym, offset))
                enclosures.isCloseBracket(sym) -> consumer(EnclosureLexeme.Bracket.Close(sym, offset))
            }
        }

        override fun stringMarker(
            sym: Char,
            offset: Int,
            fullMarker: String,
        ) {
            // Inside a template a string marker opens a nested literal, so markers alternate
            // open/close per nesting level rather than globally.
            when (currentLocation) {
                Location.Global, Location.StringTemplate -> {
                    consumer(EnclosureLexeme.StringMarker.Open(sym, offset, fullMarker))
                    locationsStack.add(Location.StringLiteral)
                }
                Location.StringLiteral -> {
                    consumer(EnclosureLexeme.StringMarker.Close(sym, offset))
                    // A close marker pops back to whatever surrounded the literal, Global or a
                    // template.
                    locationsStack.removeLast()
                }
            }
        }

        override fun stringTemplate(
            sym: Char,
            offset: Int,
            fullTemplate: String,
        ) {
            // A template symbol outside a string is ignored, since only a literal can start a
            // template.
            when (currentLocation) {
                Location.StringTemplate -> {
                    consumer(EnclosureLexeme.StringTemplate.Close(sym, offset))
                    locationsStack.removeLast()
                }
                Location.StringLiteral -> {
                    consumer(EnclosureLexeme.StringTemplate.Open(sym, offset, fullTemplate))
                    locationsStack.add(Location.StringTemplate)
                }
                else -> {}
            }
        }
    }
}
