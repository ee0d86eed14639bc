/*
 * Configures full-line completion for Svelte as an experimental JavaScript dialect, reusing the
 * base JS dialect supporter with its own language state, import fixer and enclosures lexer.
 */
package org.jetbrains.completion.full.line.js.svelte.supporters

import com.intellij.lang.javascript.inspections.JSUnresolvedReferenceInspection

import org.jetbrains.completion.full.line.js.supporters.BaseJSDialectFullLineSupporter
import org.jetbrains.completion.full.line.js.supporters.utils.JSEnclosuresLexer
import org.jetbrains.completion.full.line.js.supporters.utils.JSImportFixer
import org.jetbrains.completion.full.line.language.LangState

internal class SvelteFullLineSupporter : BaseJSDialectFullLineSupporter() {
    override val isExperimental = true

    override val langState = LangState(false)

    /**
     * Missing imports are found through the JS unresolved-reference inspection.
     */
    override val importFixer = JSImportFixer(JSUnresolvedReferenceInspection())

    override val enclosuresLexer = JSEnclosuresLexer(enclosures)
}
