/*
 * Records the positions of quote, backquote and slash characters that open or close string-like
 * JavaScript tokens, so the base enclosure lexer can track them. Subclasses pick the dialect
 * through dialectOptionHolder, which configures the JSFlexAdapter that produces the tokens.
 * recordStringMarkers then reads each token's text and reports markers at absolute offsets, built
 * from the token's start offset.
 */
package org.jetbrains.completion.full.line.js.supporters.utils

import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.JSFlexAdapter
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.psi.tree.IElementType
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosures
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosuresLexerBase

abstract class JSDialectEnclosuresLexer(enclosures: FullLineEnclosures) : FullLineEnclosuresLexerBase(enclosures) {
    protected abstract val dialectOptionHolder: DialectOptionHolder

    override fun createBasicLexer() = JSFlexAdapter(dialectOptionHolder)

    /*
        Token types that may contain markers: JSTokenTypes.STRING_LITERAL, JSTokenTypes.REGEXP_LITERAL, JSTokenTypes.BACKQUOTE
     */
    override fun recordStringMarkers(text: String, token: IElementType, offset: Int, recorder: StringMarkersRecorder) {
        // An empty token has no first or last character, and first() would throw on it.
        if (text.isEmpty()) {
            return
        }
        if (token == JSTokenTypes.STRING_LITERAL) {
            val quote = text.first()
            if (enclosures.isStringMarker(quote)) {
                recorder.record(quote, offset)
                // The length check keeps a one-character literal from being recorded twice at the
                // same offset. For example, "'a'" at offset 10 records 10 and 12, while an
                // unterminated "'a" records only 10.
                if (text.last() == quote && text.length > 1) {
                    recorder.record(quote, offset + text.length - 1)
                }
            }
        } else if (token == JSTokenTypes.BACKQUOTE) {
            // Only the token's first character is checked and recorded.
            if (enclosures.isStringMarker(text.first())) {
                recorder.record(text.first(), offset)
            }
        } else if (token == JSTokenTypes.REGEXP_LITERAL) {
            val slash = text.first()
            if (enclosures.isStringMarker(slash)) {
                recorder.record(slash, offset)

                // The search runs from the end because index 0 also holds the slash, so a result
                // of 0 means there is no second slash.
                val closingSlashOffset = text.indexOfLast { it == slash }
                if (closingSlashOffset > 0) {
                    // Only regexp flags may follow the closing slash
                    val actuallyClosing = (closingSlashOffset + 1 until text.length).all { text[it].isLetter() }
                    // An odd number of preceding backslashes escapes the slash
                    val isEscaped = (closingSlashOffset - 1 downTo 0).takeWhile { text[it] == '\\' }.size % 2 != 0
                    // "/ab/gi" at offset 5 records 5 and 8, because only "gi" follows the slash.
                    // In "/a\/" the last slash has one backslash before it, so only the opening
                    // slash is recorded.
                    if (actuallyClosing && !isEscaped) {
                        recorder.record(slash, offset + closingSlashOffset)
                    }
                }
            }
        }
    }
}
