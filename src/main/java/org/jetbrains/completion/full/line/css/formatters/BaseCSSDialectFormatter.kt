package org.jetbrains.completion.full.line.css.formatters

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.SyntaxTraverser
import org.jetbrains.completion.full.line.language.formatters.DefaultTrimCodeFormatter

/** Style sheet context without its `@import` and `@use` rules. */
open class BaseCSSDialectFormatter : DefaultTrimCodeFormatter() {
    /**
     * Reads only the text, so leaf tokens and the whole sheet match too.
     */
    open fun isImportElement(element: PsiElement): Boolean = element.text.trimStart().let { it.startsWith("@import") || it.startsWith("@use") }

    /** A rule, not a leaf token, that is an import; the innermost one is taken, not the style sheet that starts with it. */
    private fun isImportRule(element: PsiElement): Boolean = element.firstChild != null && isImportElement(element)

    /**
     * Only the innermost rule is taken and the file is skipped, so the ranges never nest: the trim
     * formatter deletes ranges one by one, and a nested pair would remove text twice.
     */
    override fun importElements(file: PsiFile): List<PsiElement> = SyntaxTraverser.psiTraverser(file).filter { it !== file && isImportRule(it) && it.children.none(::isImportRule) }.toList()
}
