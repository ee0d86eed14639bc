package org.jetbrains.completion.full.line.language.supporters.correctness

import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiFile
import com.intellij.psi.SyntaxTraverser

/**
 * Checks a suggestion in the file: its syntax (parse errors in the suggestion's text) and its semantics (the
 * problems that the [semanticCheckers] find). Both run on the file as it would be with the suggestion inserted.
 */
abstract class CorrectnessCheckerBase(private val semanticCheckers: List<InspectionBasedSemanticChecker> = emptyList()) {
    /** The file with the suggestion in place of the prefix before [offset]. */
    abstract fun buildPsiForSemanticChecks(file: PsiFile, suggestion: String, offset: Int, prefix: String): PsiFile?

    /** Parse errors of the suggestion; those in its first [ignoreSyntaxErrorsBeforeSuggestionLen] characters don't count. */
    open fun checkSyntax(file: PsiFile, suggestion: String, offset: Int, prefix: String, ignoreSyntaxErrorsBeforeSuggestionLen: Int): ErrorsState {
        // Without a built file the check reports NOT_STARTED, not Correct.
        val psi = buildPsiForSemanticChecks(file, suggestion, offset, prefix)
            ?: return ErrorsState.Unknown(ErrorsState.Unknown.UnknownReason.NOT_STARTED)
        // Where the suggestion starts in the built file: offset 20 with prefix "foo" gives 17.
        val start = offset - prefix.length
        // Error offsets become offsets in the suggestion. Those before
        // ignoreSyntaxErrorsBeforeSuggestionLen or past its end are dropped, and each kept one is
        // one character, CRITICAL.
        val errors = SyntaxTraverser.psiTraverser(psi).filter(PsiErrorElement::class.java)
            .map { it.textRange.startOffset - start }
            .filter { it in ignoreSyntaxErrorsBeforeSuggestionLen until suggestion.length }
            .map { CorrectnessError(com.intellij.openapi.util.TextRange(it, minOf(it + 1, suggestion.length)), Severity.CRITICAL) }
            .toList()
        return if (errors.isEmpty()) ErrorsState.Correct else ErrorsState.Incorrect(errors)
    }

    open fun checkSemantic(file: PsiFile, suggestion: String, offset: Int, prefix: String): ErrorsState {
        // No checkers means Correct without building the file.
        if (semanticCheckers.isEmpty()) return ErrorsState.Correct
        val psi = buildPsiForSemanticChecks(file, suggestion, offset, prefix)
            ?: return ErrorsState.Unknown(ErrorsState.Unknown.UnknownReason.NOT_STARTED)
        // Each checker gets both the built file and the original one.
        val errors = semanticCheckers.flatMap { it.check(psi, file, offset, prefix, suggestion) }
        return if (errors.isEmpty()) ErrorsState.Correct else ErrorsState.Incorrect(errors)
    }
}
