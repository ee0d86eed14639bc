/*
 * Turns inspection problems found in the spliced fragment into correctness errors. A problem is
 * kept only if the base class can place it inside the suggestion, and each kept error is rated by
 * where the scope of its reference qualifier lies.
 */
package org.jetbrains.completion.full.line.js.supporters.correctness

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.validation.fixes.BaseCreateFix
import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.language.supporters.correctness.CorrectnessError
import org.jetbrains.completion.full.line.language.supporters.correctness.InspectionBasedSemanticChecker
import org.jetbrains.completion.full.line.language.supporters.correctness.Severity

abstract class JSDialectUnresolvedReferencesSemanticCheckerBase(
    localInspectionTool: LocalInspectionTool
) : InspectionBasedSemanticChecker(localInspectionTool) {

    override fun convertInspectionsResults(
        originalPsi: PsiFile,
        problemDescriptors: List<ProblemDescriptor>,
        offset: Int,
        prefix: String,
        suggestion: String
    ) = problemDescriptors.mapNotNull { problemDescriptor ->
        val severity = getErrorSeverity(originalPsi, problemDescriptor)
        // A problem that cannot be located in the suggestion yields null and is dropped by
        // mapNotNull, even though its severity was already computed.
        getLocationInSuggestion(problemDescriptor, offset, prefix, suggestion)?.let {
            CorrectnessError(
                it,
                severity
            )
        }
    }

    /**
     * Problems not on a reference, and unqualified references, are ACCEPTABLE. For a qualified
     * reference, a missing scope or a scope in another file gives CRITICAL.
     */
    private fun getErrorSeverity(originalPsi: PsiFile, problemDescriptor: ProblemDescriptor): Severity {
        val refExpression = problemDescriptor.psiElement.parent as? JSReferenceExpression
            ?: return Severity.ACCEPTABLE
        val referenceQualifier = refExpression.qualifier ?: return Severity.ACCEPTABLE
        val referenceScope = BaseCreateFix.getScope(referenceQualifier, problemDescriptor.psiElement.containingFile)
            ?: return Severity.CRITICAL

        // Identity comparison: a scope in the same file as the flagged element means the reference
        // could still be created locally, so it is ACCEPTABLE.
        return if (referenceScope.containingFile === problemDescriptor.psiElement.containingFile) {
            Severity.ACCEPTABLE
        } else {
            Severity.CRITICAL
        }
    }
}
