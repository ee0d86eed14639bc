/*
 * Checks the red-code handling of full-line suggestions in two parts. The first test runs every
 * red-code policy over a fixed proposal whose syntax check passes and whose semantic state varies.
 * It records which states stay visible. The second test runs the JavaScript unresolved-references
 * checker with a given inspection and checks that the inspection's problem range comes back
 * relative to the suggestion text.
 */
package org.jetbrains.completion.full.line.platform

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.FullLineTestHost
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.js.supporters.correctness.JSDialectCorrectnessChecker
import org.jetbrains.completion.full.line.js.supporters.correctness.JSDialectUnresolvedReferencesSemanticCheckerBase
import org.jetbrains.completion.full.line.language.RedCodePolicy
import org.jetbrains.completion.full.line.language.supporters.correctness.CodeCorrectness
import org.jetbrains.completion.full.line.language.supporters.correctness.CorrectnessError
import org.jetbrains.completion.full.line.language.supporters.correctness.ErrorsState
import org.jetbrains.completion.full.line.language.supporters.correctness.Severity
import com.intellij.lang.javascript.JavascriptLanguage
import kotlin.test.Test
import kotlin.test.assertEquals

class RedCodeCheckTest {
    /**
     * The proposal "foo()" with score 1.0 always has a Correct syntax state, so only the semantic
     * state decides the filter's answer.
     */
    private fun analyzed(semantic: ErrorsState) =
        AnalyzedFullLineProposal(RawFullLineProposal("foo()", 1.0), "", CodeCorrectness(ErrorsState.Correct, semantic))

    @Test
    fun `each policy hides the suggestions with the errors it names`() {
        val critical = ErrorsState.Incorrect(listOf(CorrectnessError(TextRange(0, 3), Severity.CRITICAL)))
        val acceptable = ErrorsState.Incorrect(listOf(CorrectnessError(TextRange(0, 3), Severity.ACCEPTABLE)))
        val unknown = ErrorsState.Unknown(ErrorsState.Unknown.UnknownReason.TIME_LIMIT_EXCEEDED)
        // Maps each policy to four answers, in the order critical, acceptable, unknown, correct.
        val shown = RedCodePolicy.entries.associateWith { policy ->
            listOf(critical, acceptable, unknown, ErrorsState.Correct).map { RedCodeFilter(policy).checkAnalyzedFullLine(analyzed(it)) }
        }
        // DECORATE_ERRORS hides nothing.
        assertEquals(listOf(true, true, true, true), shown[RedCodePolicy.DECORATE_ERRORS])
        // Only critical errors are hidden.
        assertEquals(listOf(false, true, true, true), shown[RedCodePolicy.DECORATE_ACCEPTABLE_FILTER_CRITICAL_ERRORS])
        // Both kinds of error are hidden, while an unknown state is still shown.
        assertEquals(listOf(false, false, true, true), shown[RedCodePolicy.FILTER_ALL_ERRORS])
        // Critical and unknown states are hidden, while acceptable errors are still shown.
        assertEquals(listOf(false, true, false, true), shown[RedCodePolicy.DECORATE_ACCEPTABLE_FILTER_CRITICAL_ERRORS_AND_UNKNOWNS])
    }

    @Test
    fun `a problem of the inspection becomes an error at its place in the suggestion`() {
        val host = FullLineTestHost("var a = 1;\n<caret>", JavascriptLanguage.INSTANCE, "a.js")
        // Reports one GENERIC_ERROR problem on the first "undefinedName" in whatever file text it
        // is given.
        val inspection = object : LocalInspectionTool() {
            override fun checkFile(file: PsiFile, manager: InspectionManager, isOnTheFly: Boolean): Array<ProblemDescriptor> {
                val start = file.text.indexOf("undefinedName")
                val element = object : PsiElement {
                    override val project = file.project
                    override val containingFile = file
                    override val textRange = TextRange(start, start + "undefinedName".length)
                }
                return arrayOf(ProblemDescriptor(element, null, "unresolved", ProblemHighlightType.GENERIC_ERROR, emptyArray()))
            }
        }
        val checker = JSDialectCorrectnessChecker()
        val semantic = object : JSDialectUnresolvedReferencesSemanticCheckerBase(inspection) {}
        // Caret offset 11 is the end of "var a = 1;\n", where the suggestion is placed in the PSI
        // built for the semantic checks.
        val psi = checker.buildPsiForSemanticChecks(host.file, "foo(undefinedName)", host.editor.caretModel.offset, "")
        // The problem's range is returned relative to the suggestion: "foo(" is 4 characters and
        // the name is 13, giving 4 to 17. The generic error comes back as ACCEPTABLE.
        assertEquals(listOf(CorrectnessError(TextRange(4, 17), Severity.ACCEPTABLE)), semantic.check(psi, host.file, host.editor.caretModel.offset, "", "foo(undefinedName)"))
    }
}
