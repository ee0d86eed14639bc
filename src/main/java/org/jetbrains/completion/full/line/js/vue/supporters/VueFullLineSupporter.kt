/*
 * Registers Vue as an experimental JavaScript dialect; unlike Svelte it keeps the base import
 * fixer, supplying only language state and a lexer over the inherited enclosures.
 */
package org.jetbrains.completion.full.line.js.vue.supporters

import org.jetbrains.completion.full.line.js.supporters.BaseJSDialectFullLineSupporter
import org.jetbrains.completion.full.line.js.supporters.utils.JSEnclosuresLexer
import org.jetbrains.completion.full.line.language.LangState

class VueFullLineSupporter : BaseJSDialectFullLineSupporter() {
    override val isExperimental = true

    override val langState = LangState(false)

    override val enclosuresLexer: JSEnclosuresLexer = JSEnclosuresLexer(enclosures)
}
