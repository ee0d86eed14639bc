package org.jetbrains.completion.full.line.language.enclosure

import com.intellij.lexer.Lexer
import com.intellij.psi.tree.IElementType

/**
 * A base implementation of [FullLineEnclosuresLexer] to simply and natural integrate any of available lexers
 * extending IntelliJ native [Lexer] implementations.
 */
@Deprecated(
    "Use FullLineEnclosuresLexerAdapter. This one does not support string templates.",
    level = DeprecationLevel.WARNING,
)
abstract class FullLineEnclosuresLexerBase(protected val enclosures: FullLineEnclosures) : FullLineEnclosuresLexer {
    /**
     * Creates a new instance of internal language lexer.
     * The latter will be used to tokenize and process an every given sequence.
     *
     * **NOTE:** The lexer returned by this method is expected to be context-free i.e. having an `EMPTY` internal state.
     * Otherwise, the base class behaviour can be incorrect!
     *
     * @see [State]
     */
    protected abstract fun createBasicLexer(): Lexer

    /**
     * Recognizes string literal markers from given token and passes them to provided handler.
     * The token itself is represented by [text], [token] and [offset].
     * The recorder can be used to record any found string markers (open or close).
     *
     * This method is expected not to modify any internal state of the instance of [FullLineEnclosuresLexerBase].
     * It's safe to modify recorder if needed.
     *
     * @see [StringMarkersRecorder]
     */
    protected abstract fun recordStringMarkers(
        text: String,
        token: IElementType,
        offset: Int,
        recorder: StringMarkersRecorder,
    )

    private fun accept(
        lexer: Lexer,
        actualStartOffset: Int,
        initialOffset: Int,
    ): List<EnclosureLexeme> =
        buildList {
            // Put into the list only string markers in the requested range
            val stringLiteralRecorder =
                StringMarkersRecorderImpl { marker ->
                    if (marker.offset - initialOffset >= actualStartOffset) {
                        // Brackets are added directly without this range check, so brackets lexed
                        // before the requested start are kept.
                        add(marker)
                    }
                }

            // Tokens are processed until the lexer reports a null type, which ends the loop
            // through break.
            while (true) {
                var bracket: Boolean

                val token = lexer.tokenType ?: break
                val tokenText = lexer.tokenText
                val tokenOffset = lexer.tokenStart + initialOffset

                // While inside a literal no bracket check is made, so brackets in strings never
                // appear in the result.
                if (stringLiteralRecorder.isInsideStringLiteral) {
                    recordStringMarkers(tokenText, token, tokenOffset, stringLiteralRecorder)
                } else {
                    bracket = false

                    // Only single-char tokens can be brackets; a longer token containing a bracket
                    // char is passed to recordStringMarkers instead.
                    if (tokenText.length == 1) {
                        val tokenChar = tokenText.first()

                        if (enclosures.isOpenBracket(tokenChar)) {
                            add(EnclosureLexeme.Bracket.Open(tokenChar, tokenOffset))
                            bracket = true
                        } else if (enclosures.isCloseBracket(tokenChar)) {
                            add(EnclosureLexeme.Bracket.Close(tokenChar, tokenOffset))
                            bracket = true
                        }
                    }

                    if (!bracket) {
                        recordStringMarkers(tokenText, token, tokenOffset, stringLiteralRecorder)
                    }
                }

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
        val prefix = initialState.stringRepresentation
        // Unlike the adapter, the prefix goes at index 0, yet the lexer still starts at
        // startOffset; for a non-empty prefix that start points prefix-length chars earlier in the
        // original text.
        val composite = prefix + sequence
        val offsetDifference = prefix.length

        val baseLexer = createBasicLexer()
        // endOffset is shifted by the prefix length to cover the same original chars.
        baseLexer.start(composite, startOffset, endOffset + offsetDifference)
        return accept(
            baseLexer,
            actualStartOffset = startOffset + offsetDifference,
            initialOffset = initialOffset - offsetDifference,
        )
    }

    /**
     * Single-method interface intended to simplify recording of string markers.
     *
     * @see [FullLineEnclosuresLexerBase.recordStringMarkers]
     */
    interface StringMarkersRecorder {
        /**
         * Records string marker [sym] at position [offset].
         * The complete marker can be provided as [fullMarker] if it is more complex.
         * If [fullMarker] is set to `null` (default) then string marker is treated as a simple one and `sym.toString()`
         * value is used instead.
         */
        fun record(
            sym: Char,
            offset: Int,
            fullMarker: String? = null,
        )
    }

    private class StringMarkersRecorderImpl(
        private val consumer: (EnclosureLexeme.StringMarker) -> Unit,
    ) : StringMarkersRecorder {
        /**
         * Only one literal level is tracked, so nested strings or templates are not modelled.
         */
        var isInsideStringLiteral = false
            private set

        override fun record(
            sym: Char,
            offset: Int,
            fullMarker: String?,
        ) {
            if (isInsideStringLiteral) {
                consumer(EnclosureLexeme.StringMarker.Close(sym, offset))
            } else {
                // A null fullMarker falls back to the single symbol, matching the default
                // described on the interface.
                consumer(EnclosureLexeme.StringMarker.Open(sym, offset, fullMarker ?: sym.toString()))
            }

            // Every record call flips the state, so implementations must report markers strictly
            // in open/close pairs.
            isInsideStringLiteral = !isInsideStringLiteral
        }
    }
}
