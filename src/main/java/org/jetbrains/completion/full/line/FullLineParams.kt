/*
 * Carries everything one full-line completion request needs: the editor, the language, the file,
 * the offset and PSI positions, plus one source-specific part. Lookup requests use the completion
 * parameters and a lookup prefix element, and inline requests use the inline request. As a data
 * class it compares and copies by all eleven fields. Its flags are derived from completionType and
 * from completion.
 */
package org.jetbrains.completion.full.line

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.lang.Language
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

data class FullLineParams(
    val editor: Editor,
    val language: Language,
    val originalFile: PsiFile,
    val completionType: FullLineCompletionType,
    val offset: Int,
    val position: PsiElement,
    val originalPosition: PsiElement?,
    val completion: CompletionParameters?,
    val lookupItemPrefix: LookupElement?,
    val inline: InlineCompletionRequest?,
    val preferredCompletionMode: FullLineCompletionMode?,
) {
    /**
     * False whenever completion is null, so a request without completion parameters, such as an
     * inline one, never counts as basic.
     */
    val isBasicCompletion get() = completion?.completionType == CompletionType.BASIC

    val isLookup get() = completionType == FullLineCompletionType.LOOKUP
    val isInline get() = completionType == FullLineCompletionType.INLINE

    /**
     * General form of isLookup and isInline that works for any completion type.
     */
    fun isSameCompletionType(type: FullLineCompletionType) = completionType == type
}
