/*
 * Defines how the imports an inserted suggestion needs get added. NONE is a fixer that does
 * nothing with any file and elements.
 */
package org.jetbrains.completion.full.line.language.supporters.autoimport

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/** Adds the imports that an inserted suggestion needs. */
interface ImportFixer {
    fun fixImports(file: PsiFile, elements: List<PsiElement>)

    companion object {
        val NONE = object : ImportFixer {
            override fun fixImports(file: PsiFile, elements: List<PsiElement>) {}
        }
    }
}
