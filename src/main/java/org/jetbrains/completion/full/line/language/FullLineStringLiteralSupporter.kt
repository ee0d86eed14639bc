package org.jetbrains.completion.full.line.language

import com.intellij.codeInsight.template.Template
import com.intellij.codeInsight.template.impl.TemplateImpl
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

/** Knows the string literals of a language, so that a suggestion's strings can become template variables. */
abstract class FullLineStringLiteralSupporter {
    abstract fun isStringWalkingEnabled(element: PsiElement): Boolean

    abstract fun isStringElement(element: PsiElement): Boolean

    abstract fun createStringTemplate(element: PsiElement, range: TextRange): Template?

    /** A template of [content] whose variables `$__VariableN$` start with the strings in [values]. */
    protected fun createTemplate(content: String, values: List<String>): Template =
        TemplateImpl("", content, "").apply {
            values.forEachIndexed { id, value -> addVariable("__Variable$id", "", "\"$value\"", true) }
        }
}
