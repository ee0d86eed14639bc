/*
 * Turns a raw single-line completion proposal into an analyzed one with correctness data, in two
 * stages. runFastMandatoryAnalysis captures the suggestion, a subclass-supplied suffix and a
 * settings value into a FastResult that holds a fresh correctness builder. runExpensiveAnalysis or
 * stopHere then fills that builder and builds the result. onAnalysisCompleted passes each raw and
 * analyzed pair to the diagnostic callback.
 */
package org.jetbrains.completion.full.line.platform.request.analyzer

import com.intellij.openapi.project.DumbService
import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.analyzer.TextProposalsAnalyzer
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupportHolder
import org.jetbrains.completion.full.line.language.supporters.correctness.CodeCorrectnessBuilder
import org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers.ProvidersDiagnosticCallback
import org.jetbrains.completion.full.line.settings.FullLineSettings

abstract class SingleLineSuggestionAnalyzer(
    private val holder: FullLineLanguageSupportHolder,
    private val file: PsiFile,
    private val offset: Int,
    private val prefix: String,
    private val diagnostic: ProvidersDiagnosticCallback
) : TextProposalsAnalyzer<SingleLineSuggestionAnalyzer.FastResult> {
    /**
     * Subclasses choose the suffix; it is stored once in FastResult and carried unchanged into the
     * AnalyzedFullLineProposal.
     */
    protected abstract fun getSuffix(proposal: RawFullLineProposal): String

    override fun runFastMandatoryAnalysis(proposal: RawFullLineProposal): FastResult {
        // The ignore length is read from settings here, so the later syntax check uses the value
        // captured at this stage.
        return FastResult(
            CodeCorrectnessBuilder(),
            proposal.suggestion,
            getSuffix(proposal),
            FullLineSettings.getInstance().settingsState.ignoreSyntaxErrorsBeforeSuggestionLen,
            proposal
        )
    }

    override fun runExpensiveAnalysis(fastResult: FastResult): AnalyzedFullLineProposal {
        // In dumb mode, or when incorrect-code checking is off for the language, no check runs and
        // the builder is built empty.
        if (!DumbService.isDumb(file.project) && FullLineSettings.getInstance().checkIncorrectCode(holder.language)) {
            // Syntax checking needs its own setting, but the semantic check below runs whenever
            // the outer condition holds.
            if (FullLineSettings.getInstance().checkSyntax(holder.language)) {
                fastResult.correctnessBuilder.syntaxCorrectness {
                    holder.supporter.correctnessChecker.checkSyntax(
                        file, fastResult.suggestion, offset, prefix, fastResult.ignoreSyntaxErrorsBeforeSuggestionLen
                    )
                }
            }

            fastResult.correctnessBuilder.semanticCorrectness {
                holder.supporter.correctnessChecker.checkSemantic(file, fastResult.suggestion, offset, prefix)
            }
        }

        return AnalyzedFullLineProposal(fastResult.proposal, fastResult.suffix, fastResult.correctnessBuilder.build())
    }

    override fun stopHere(fastResult: FastResult): AnalyzedFullLineProposal {
        // Records only the time-limit flag, without running any checks.
        fastResult.correctnessBuilder.timeLimitExceeded()
        return AnalyzedFullLineProposal(fastResult.proposal, fastResult.suffix, fastResult.correctnessBuilder.build())
    }

    override fun onAnalysisCompleted(raw: RawFullLineProposal, analyzed: AnalyzedFullLineProposal) {
        diagnostic.proposalAnalyzed(raw, analyzed)
    }

    /**
     * Carries state between the stages; its builder is mutated by whichever later stage receives
     * it.
     */
    data class FastResult(
        val correctnessBuilder: CodeCorrectnessBuilder,
        val suggestion: String,
        val suffix: String,
        val ignoreSyntaxErrorsBeforeSuggestionLen: Int,
        val proposal: RawFullLineProposal
    )
}
