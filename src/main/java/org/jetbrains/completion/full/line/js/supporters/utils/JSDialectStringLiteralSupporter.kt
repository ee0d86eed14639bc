/*
 * Treats JavaScript string, regexp and template literals as string elements and builds a template
 * from a text range. Each string's inner text is replaced with a numbered variable, and the
 * rewritten text and the removed contents go to createTemplate.
 */
package org.jetbrains.completion.full.line.js.supporters.utils

import com.intellij.codeInsight.template.Template
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.psi.ecma6.JSStringTemplateExpression
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.SyntaxTraverser
import com.intellij.psi.util.elementType
import com.intellij.refactoring.suggested.endOffset
import com.intellij.refactoring.suggested.startOffset
import org.jetbrains.completion.full.line.language.FullLineStringLiteralSupporter

class JSDialectStringLiteralSupporter : FullLineStringLiteralSupporter() {
    override fun isStringWalkingEnabled(element: PsiElement) = true

    override fun isStringElement(element: PsiElement) = when (element.elementType) {
        in listOf(JSTokenTypes.STRING_LITERAL, JSTokenTypes.REGEXP_LITERAL) -> true
        else -> element is JSStringTemplateExpression
    }

    override fun createStringTemplate(element: PsiElement, range: TextRange): Template? {
        var content = range.substring(element.text)

        // PSI offsets refer to the unmodified text, so this running length change keeps later
        // ranges aligned with the edited content. For example, replacing 2 characters with
        // "$__Variable0$" (13 characters) adds 11.
        var contentOffset = 0
        return SyntaxTraverser.psiTraverser().withRoot(element).onRange(range)
            .filter(::isStringElement)
            .mapIndexedNotNull { id, psiElement ->
                val stringContentRange = TextRange(psiElement.startOffset + 1, psiElement.endOffset - 1)
                    .shiftRight(contentOffset - range.startOffset)
                val name = "\$__Variable$id\$"
                val stringContent = stringContentRange.substring(content)
                // This must be computed before content is replaced, while stringContentRange still
                // has the old length.
                contentOffset += name.length - stringContentRange.length
                content = stringContentRange.replace(content, name)
                stringContent
            }.let { createTemplate(content, it) }
    }
}
