/*
 * Reuses the default trim formatter for Kotlin, supplying only how import elements are located in
 * a file.
 */
package org.jetbrains.completion.full.line.kotlin.formatters

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

import org.jetbrains.completion.full.line.language.formatters.DefaultTrimCodeFormatter
import org.jetbrains.kotlin.psi.KtFile

internal class KotlinCodeFormatter : DefaultTrimCodeFormatter() {
    override fun importElements(file: PsiFile): List<PsiElement> {
        // Non-Kotlin files yield no imports.
        return (file as? KtFile)?.importDirectives ?: emptyList()
    }
}
