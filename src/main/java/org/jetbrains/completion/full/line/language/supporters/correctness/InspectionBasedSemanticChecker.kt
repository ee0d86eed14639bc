package org.jetbrains.completion.full.line.language.supporters.correctness

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile

/**
 * Runs an inspection over the file with the suggestion inserted, and turns the problems that lie in the suggestion
 * into errors.
 */
abstract class InspectionBasedSemanticChecker(private val localInspectionTool: LocalInspectionTool) {
    protected abstract fun convertInspectionsResults(
        originalPsi: PsiFile,
        problemDescriptors: List<ProblemDescriptor>,
        offset: Int,
        prefix: String,
        suggestion: String,
    ): List<CorrectnessError>

    /**
     * The inspection runs on psi, the file with the suggestion; originalPsi only goes to the
     * conversion.
     */
    fun check(psi: PsiFile, originalPsi: PsiFile, offset: Int, prefix: String, suggestion: String): List<CorrectnessError> {
        val problems = localInspectionTool.processFile(psi, InspectionManager.getInstance(psi.project))
        return convertInspectionsResults(originalPsi, problems, offset, prefix, suggestion)
    }

    /** The range of the problem in the suggestion's text, or null when it lies outside the suggestion. */
    protected fun getLocationInSuggestion(problemDescriptor: ProblemDescriptor, offset: Int, prefix: String, suggestion: String): TextRange? {
        val start = offset - prefix.length
        val element = problemDescriptor.psiElement ?: return null
        // textRangeInElement is relative to the element, so it is shifted by the element's start.
        // Without it the whole element counts.
        val range = problemDescriptor.textRangeInElement?.shiftRight(element.textRange.startOffset) ?: element.textRange
        // Clipped to the suggestion and made relative: with the suggestion at 10 to 15, a problem
        // at 8 to 12 gives 0 to 2.
        val from = maxOf(range.startOffset, start) - start
        val to = minOf(range.endOffset, start + suggestion.length) - start
        // An empty overlap, or none, gives no location.
        return if (from < to) TextRange(from, to) else null
    }
}
