/*
 * Binds the enclosure lexer to the JS_1_8 dialect, so markers come from tokens of that JavaScript
 * flavor.
 */
package org.jetbrains.completion.full.line.js.supporters.utils

import com.intellij.lang.javascript.DialectOptionHolder
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosures

class JSEnclosuresLexer(enclosures: FullLineEnclosures) : JSDialectEnclosuresLexer(enclosures) {
    override val dialectOptionHolder: DialectOptionHolder
        get() = DialectOptionHolder.JS_1_8
}
