package org.jetbrains.completion.full.line.css.formatters

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.SyntaxTraverser
import org.jetbrains.completion.full.line.language.formatters.DefaultTrimCodeFormatter

/** Style sheet context without its `@import` and `@use` rules. */
open class BaseCSSDialectFormatter : DefaultTrimCodeFormatter() {
    open fun isImportElement(element: PsiElement): Boolean = element.text.trimStart().let { it.startsWith("@import") || it.startsWith("@use") }

    override fun importElements(file: PsiFile): List<PsiElement> = SyntaxTraverser.psiTraverser(file).filter { it !== file && it.firstChild != null && isImportElement(it) && it.children.none { c -> c.firstChild != null && isImportElement(c) } }.toList()
}
