/*
 * Turns the regular string parts inside a range of a Kotlin element into template variables whose
 * defaults are the quoted original texts.
 */
package org.jetbrains.completion.full.line.kotlin.supporters

import com.intellij.codeInsight.template.Template
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.SyntaxTraverser
import com.intellij.psi.util.elementType
import org.jetbrains.kotlin.lexer.KtTokens

/** Kotlin strings: the parts between quotes become template variables. */
internal class KotlinStringLiteralSupporter : org.jetbrains.completion.full.line.language.FullLineStringLiteralSupporter() {
    override fun isStringWalkingEnabled(element: PsiElement) = true

    override fun isStringElement(element: PsiElement) = element.elementType == KtTokens.REGULAR_STRING_PART

    override fun createStringTemplate(element: PsiElement, range: TextRange): Template? {
        var content = range.substring(element.text)
        val values = mutableListOf<String>()
        // Parts are replaced from last to first, so each replacement leaves the offsets of the
        // parts still to come unchanged.
        SyntaxTraverser.psiTraverser().withRoot(element).onRange(range).filter(::isStringElement).sortedByDescending { it.textRange.startOffset }
            .forEach { part ->
                val partRange = part.textRange.shiftRight(-range.startOffset)
                values.add(partRange.substring(content))
                // Numbers follow the order of collection, so the last part gets `__Variable0`: "a"
                // + "b" becomes "$__Variable1$" + "$__Variable0$" with values b, a.
                content = partRange.replace(content, "\$__Variable${values.size - 1}\$")
            }
        // A range holding no string part gives no template.
        return if (values.isEmpty()) null else createTemplate(content, values)
    }
}
