/*
 * Builds the JavaScript model context with its import declarations cut out.
 */
package org.jetbrains.completion.full.line.js.formatters

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.SyntaxTraverser
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration
import org.jetbrains.completion.full.line.language.formatters.DefaultTrimCodeFormatter

/** JavaScript context without its import declarations. */
open class BaseJSDialectFormatter : DefaultTrimCodeFormatter() {
    /**
     * Collects every ES6 import declaration in the file at any depth; the base format then deletes
     * those that end before the offset.
     */
    override fun importElements(file: PsiFile): List<PsiElement> = SyntaxTraverser.psiTraverser(file).filter(ES6ImportDeclaration::class.java).toList()
}
