/*
 * Tracks enclosures in Kotlin text: a Kotlin lexer splits it into tokens, and onToken maps
 * brackets, quotes, backticks and long string-template braces to collector calls with their
 * offsets, ignoring any other token type.
 */
package org.jetbrains.completion.full.line.kotlin.supporters

import com.intellij.lexer.Lexer
import com.intellij.psi.TokenType
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet

import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosures
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosuresLexerAdapter
import org.jetbrains.kotlin.lexer.KotlinLexer
import org.jetbrains.kotlin.lexer.KtTokens

internal class KotlinEnclosuresLexer(enclosures: FullLineEnclosures) : FullLineEnclosuresLexerAdapter(enclosures) {
    override fun createBaseLexer(): Lexer = KotlinLexer()

    private val bracketsSet = TokenSet.create(KtTokens.LPAR, KtTokens.RPAR, KtTokens.LBRACKET, KtTokens.RBRACKET, KtTokens.LBRACE, KtTokens.RBRACE)

    override fun onToken(token: IElementType, text: String, offset: Int, collector: EnclosuresCollector) {
        // Guards the first() calls below, which would throw on empty text.
        if (text.isEmpty()) return

        when {
            bracketsSet.contains(token) -> collector.bracket(text.first(), offset)
            token == KtTokens.OPEN_QUOTE || token == KtTokens.CLOSING_QUOTE -> {
                // Quote tokens longer than one character, such as a triple quote, report nothing.
                collector.stringMarker(text.singleOrNull() ?: return, offset)
            }

            token == KtTokens.CHARACTER_LITERAL -> {
                if (text.first() == '\'') {
                    collector.stringMarker(text.first(), offset)
                    // The length check keeps a lone quote from being reported as both the opening
                    // and the closing mark.
                    if (text.length > 1 && isCharLiteralTerminated(text)) {
                        collector.stringMarker('\'', offset + text.length - 1)
                    }
                }
            }

            token == KtTokens.LONG_TEMPLATE_ENTRY_START -> {
                if (text == "\${") {
                    // offset + 1 points at the brace after the dollar sign, so the template is
                    // reported there.
                    collector.stringTemplate('{', offset + 1, text)
                }
            }

            token == KtTokens.LONG_TEMPLATE_ENTRY_END -> {
                if (text == "}") {
                    collector.stringTemplate('}', offset)
                }
            }

            token == KtTokens.IDENTIFIER -> {
                if (text.startsWith('`')) {
                    collector.stringMarker('`', offset)
                    if (text.length > 1 && text.endsWith('`')) {
                        collector.stringMarker('`', offset + text.length - 1)
                    }
                }
            }

            // An unpaired backtick lexes as a bad character and still reports a string marker.
            token == TokenType.BAD_CHARACTER -> {
                if (text == "`") {
                    collector.stringMarker('`', offset)
                }
            }

        }
    }

    // The closing quote counts only if it is preceded by an even number of backslashes
    private fun isCharLiteralTerminated(text: String): Boolean {
        // For text '\\' (quote, two backslashes, quote) two backslashes precede the final quote,
        // an even count, so true; for '\' only one does, so that quote is escaped and the result
        // is false.
        if (text.last() == '\'') {
            val s = text.dropLast(1).takeLastWhile { it == '\\' }
            return s.length % 2 == 0
        }
        return false
    }

}
