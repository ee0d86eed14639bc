/*
 * Base for style sheet supporters: it keeps the shared defaults but builds no PSI for semantic
 * checks and no code fragments, and it turns no string into a template.
 */
package org.jetbrains.completion.full.line.css.supporter

import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.css.formatters.BaseCSSDialectFormatter
import org.jetbrains.completion.full.line.language.FullLineStringLiteralSupporter
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter
import org.jetbrains.completion.full.line.language.supporters.correctness.CorrectnessCheckerBase
import com.intellij.codeInsight.template.Template
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

/** Style sheet languages: off by default, no red-code check, strings are quoted values. */
abstract class BaseCSSDialectFullLineSupporter : BaseFullLineLanguageSupporter() {
    /**
     * Off until the user turns it on; the null red-code policy leaves suggestions unchecked for
     * errors.
     */
    override val langState = LangState(false, redCodePolicy = null)

    abstract override val formatter: BaseCSSDialectFormatter

    override val stringLiteralSupporter: FullLineStringLiteralSupporter = object : FullLineStringLiteralSupporter() {
        override fun isStringWalkingEnabled(element: PsiElement) = false

        // A quoted token: at least two characters, opening with a single or double quote and
        // ending with the same one, so 'a' matches but "a' does not.
        override fun isStringElement(element: PsiElement) = element.text.length > 1 && element.text.first() in "\"'" && element.text.last() == element.text.first()

        // No string ever becomes a template.
        override fun createStringTemplate(element: PsiElement, range: TextRange): Template? = null
    }

    override val correctnessChecker: CorrectnessCheckerBase = object : CorrectnessCheckerBase() {
        // Gives no PSI to check a suggestion against.
        override fun buildPsiForSemanticChecks(file: PsiFile, suggestion: String, offset: Int, prefix: String): PsiFile? = null
    }

    /**
     * No code fragment is made from style sheet text.
     */
    override fun createCodeFragment(file: PsiFile, text: String, isPhysical: Boolean): PsiFile? = null
}
