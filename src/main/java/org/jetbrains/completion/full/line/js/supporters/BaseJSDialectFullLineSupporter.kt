/*
 * Configures full-line completion for the JavaScript family of dialects, sharing one formatter,
 * dialect detector, string literal supporter and correctness checker, while each subclass supplies
 * its own enclosures lexer. Location skipping first applies the base rules, and checks for a caret
 * inside an import's module string only when those rules find no reason. Suggestions are parsed
 * through JavaScript expression code fragments that reuse the host file's project and name.
 */
package org.jetbrains.completion.full.line.js.supporters

import com.intellij.lang.ecmascript6.psi.ES6FromClause
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.psi.impl.JSExpressionCodeFragmentImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.elementType
import com.intellij.util.PlatformUtils
import org.jetbrains.completion.full.line.FullLineParams
import org.jetbrains.completion.full.line.js.formatters.BaseJSDialectFormatter
import org.jetbrains.completion.full.line.js.formatters.DefaultJSDialectDetector
import org.jetbrains.completion.full.line.js.supporters.correctness.JSDialectCorrectnessChecker
import org.jetbrains.completion.full.line.js.supporters.utils.JSDialectEnclosuresLexer
import org.jetbrains.completion.full.line.js.supporters.utils.JSDialectStringLiteralSupporter
import org.jetbrains.completion.full.line.language.FullLineStringLiteralSupporter
import org.jetbrains.completion.full.line.language.SkipLocationReason
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosures
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter
import org.jetbrains.completion.full.line.language.supporters.correctness.CorrectnessCheckerBase

abstract class BaseJSDialectFullLineSupporter : BaseFullLineLanguageSupporter() {

    override val formatter = BaseJSDialectFormatter()

    override val dialectDetector = DefaultJSDialectDetector()

    abstract override val enclosuresLexer: JSDialectEnclosuresLexer

    /**
     * Keeps the inherited bracket pairs and adds quote-like delimiters; '/' is listed so that
     * regex literals are treated as enclosed like strings.
     */
    override val enclosures: FullLineEnclosures =
        FullLineEnclosures(
            super.enclosures.openToCloseBrackets,
            // String quotes, template literal and regex literal delimiters
            setOf(
                '"',
                '\'',
                '`',
                '/'
            )
        )

    override val stringLiteralSupporter: FullLineStringLiteralSupporter = JSDialectStringLiteralSupporter()

    /**
     * The model is refreshed at startup only when the IDE running the plugin is WebStorm.
     */
    override val shouldRefreshModelOnStartup = PlatformUtils.isWebStorm()

    override val correctnessChecker: CorrectnessCheckerBase = JSDialectCorrectnessChecker()

    override fun skipLocation(parameters: FullLineParams): SkipLocationReason? {
        // The elvis operator means the import check runs only when the base class returns null, so
        // any base reason takes precedence.
        return super.skipLocation(parameters) ?: isImportStringLiteral(parameters.position)
    }

    /**
     * Gives JS_IMPORT_STRING_LITERAL when the caret token is a string literal directly under a
     * from clause or an import declaration, as with the module path in `import x from "..."`; any
     * other position gives null.
     */
    private fun isImportStringLiteral(
        position: PsiElement
    ) = if ((position.parent is ES6FromClause || position.parent is ES6ImportDeclaration) && position.elementType == JSTokenTypes.STRING_LITERAL) {
        SkipLocationReason.JS_IMPORT_STRING_LITERAL
    } else {
        null
    }

    override fun createCodeFragment(file: PsiFile, text: String, isPhysical: Boolean): PsiFile? {
        // Unlike the fragment built by the correctness checker, this one has no context file set
        // on it.
        return JSExpressionCodeFragmentImpl(
            file.project, file.name,
            text,
            isPhysical, null
        )
    }
}
