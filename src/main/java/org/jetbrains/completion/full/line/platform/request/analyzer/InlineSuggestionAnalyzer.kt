/*
 * Specializes the single-line analyzer for grey text by checking the document after the caret
 * before adding a closing suffix.
 */
package org.jetbrains.completion.full.line.platform.request.analyzer

import com.intellij.openapi.editor.Document
import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupportHolder
import org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers.ProvidersDiagnosticCallback

/** Analyzes grey-text suggestions; the suffix closes what the suggestion opens, unless the rest of the line does. */
internal class InlineSuggestionAnalyzer(
    private val holder: FullLineLanguageSupportHolder,
    originalFile: PsiFile,
    private val document: Document,
    private val offset: Int,
    prefix: String,
    diagnostic: ProvidersDiagnosticCallback,
) : SingleLineSuggestionAnalyzer(holder, originalFile, offset, prefix, diagnostic) {
    override fun getSuffix(proposal: RawFullLineProposal): String {
        val suffix = closingSuffix(holder.supporter, proposal.suggestion)
        // The end is taken from the line that holds the caret offset.
        val lineEnd = document.getLineEndOffset(document.getLineNumber(offset))
        // Only the text from the caret to that line end counts, trimmed of whitespace on both
        // sides.
        val restOfLine = document.charsSequence.subSequence(offset, lineEnd).trim()
        // For example, if the supporter closes "(" with ")", then "foo(bar" gives ")". The suffix
        // becomes empty when ")" already follows the caret, and is kept otherwise.
        return if (restOfLine.startsWith(suffix)) "" else suffix
    }
}
