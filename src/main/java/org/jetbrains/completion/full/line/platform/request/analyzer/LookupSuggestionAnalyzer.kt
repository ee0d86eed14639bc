/*
 * Specializes the single-line analyzer for popup items, whose closing suffix does not depend on
 * the document.
 */
package org.jetbrains.completion.full.line.platform.request.analyzer

import com.intellij.openapi.editor.Document
import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupportHolder
import org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers.ProvidersDiagnosticCallback

/** Analyzes items of the completion popup; the suffix closes what the suggestion opens. */
internal class LookupSuggestionAnalyzer(
    private val holder: FullLineLanguageSupportHolder,
    originalFile: PsiFile,
    document: Document,
    offset: Int,
    prefix: String,
    diagnostic: ProvidersDiagnosticCallback,
) : SingleLineSuggestionAnalyzer(holder, originalFile, offset, prefix, diagnostic) {
    /**
     * Unlike the inline analyzer, the text after the caret is never checked, so the suffix is kept
     * even when the line already holds it.
     */
    override fun getSuffix(proposal: RawFullLineProposal): String = closingSuffix(holder.supporter, proposal.suggestion)
}
