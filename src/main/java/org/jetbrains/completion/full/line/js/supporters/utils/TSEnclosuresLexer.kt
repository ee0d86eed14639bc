/*
 * Binds the enclosure lexer to the TS dialect, so markers come from TypeScript tokens.
 */
package org.jetbrains.completion.full.line.js.supporters.utils

import com.intellij.lang.javascript.DialectOptionHolder
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosures

class TSEnclosuresLexer(enclosures: FullLineEnclosures) : JSDialectEnclosuresLexer(enclosures) {
    override val dialectOptionHolder: DialectOptionHolder
        get() = DialectOptionHolder.TS
}
