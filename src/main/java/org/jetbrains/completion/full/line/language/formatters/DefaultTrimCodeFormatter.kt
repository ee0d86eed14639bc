package org.jetbrains.completion.full.line.language.formatters

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/**
 * The code before the offset without the import elements of the file and without whitespace at line ends.
 */
open class DefaultTrimCodeFormatter : CodeFormatter {
    open fun importElements(file: PsiFile): List<PsiElement> = emptyList()

    override fun format(file: PsiFile, offset: Int): String {
        val text = StringBuilder(file.text.take(offset))
        // Only imports that end by the offset are removed, from last to first, so earlier ranges
        // stay valid.
        importElements(file).map { it.textRange }.filter { it.endOffset <= offset }.sortedByDescending { it.startOffset }
            .forEach { text.delete(it.startOffset, it.endOffset) }
        // Lines of spaces become empty before the leading newlines are cut, so they go too.
        return text.lines().joinToString("\n") { it.trimEnd() }.trimStart('\n')
    }
}
