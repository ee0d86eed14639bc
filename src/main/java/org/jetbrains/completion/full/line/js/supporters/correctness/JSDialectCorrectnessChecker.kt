/*
 * Checks suggestions for JavaScript dialects by running both the JavaScript and the TypeScript
 * unresolved-reference checkers over a code fragment. That fragment holds the file's text with the
 * suggestion spliced in at the caret.
 */
package org.jetbrains.completion.full.line.js.supporters.correctness

import com.intellij.lang.javascript.psi.impl.JSExpressionCodeFragmentImpl
import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.language.supporters.correctness.CorrectnessCheckerBase

class JSDialectCorrectnessChecker : CorrectnessCheckerBase(
    listOf(
        JSUnresolvedReferencesSemanticChecker,
        TSUnresolvedReferencesSemanticChecker
    )
) {
    /**
     * For "let a = ba;" with offset 10 and prefix "ba", the text becomes "let a = " + suggestion +
     * " " + ";". setContext lets the fragment's references resolve against the real file.
     */
    override fun buildPsiForSemanticChecks(
        file: PsiFile,
        suggestion: String,
        offset: Int,
        prefix: String
    ): PsiFile = JSExpressionCodeFragmentImpl(
        file.project,
        file.name,
        file.text.let { it.take(offset - prefix.length) + suggestion + " " + it.drop(offset) },
        true,
        null
    ).apply { setContext(file) }
}
