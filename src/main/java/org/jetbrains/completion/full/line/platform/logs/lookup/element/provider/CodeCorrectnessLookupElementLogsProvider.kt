/*
 * Turns the syntax and semantic correctness of an analyzed full-line proposal into two enum log
 * features, each written to both FUS and heavy logs. captureToFusAndHeavy reads
 * codeCorrectness.syntaxState and codeCorrectness.semanticState, and runs each one through
 * captureCorrectnessState, which sorts an ErrorsState into one of four buckets.
 */
package org.jetbrains.completion.full.line.platform.logs.lookup.element.provider

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.language.supporters.correctness.ErrorsState

/**
 * The two fields passed to the base constructor become its registered FUS names. The base class
 * checks every feature returned here against those names.
 */
internal class CodeCorrectnessLookupElementLogsProvider : FullLineLookupElementLogsProvider(
    ITEM_SYNTAX_STATE,
    ITEM_SEMANTIC_STATE,
) {
    private enum class CorrectnessState {
        CORRECT,
        UNKNOWN,
        INCORRECT_ACCEPTABLE,
        INCORRECT_CRITICAL,
    }

    companion object {
        private val ITEM_SYNTAX_STATE = LogsField.EnumField.create<CorrectnessState>("selected_syntax_state", "syntax_state")
        private val ITEM_SEMANTIC_STATE = LogsField.EnumField.create<CorrectnessState>("selected_semantic_state", "semantic_state")
    }


    override fun captureToFusAndHeavy(analyzedFullLineProposal: AnalyzedFullLineProposal): List<LogsFeature> {
        return listOf(
            ITEM_SYNTAX_STATE.with(captureSyntaxCorrectnessState(analyzedFullLineProposal)),
            ITEM_SEMANTIC_STATE.with(captureSemanticCorrectnessState(analyzedFullLineProposal)),
        )
    }

    private fun captureSyntaxCorrectnessState(analyzedFullLineProposal: AnalyzedFullLineProposal) =
        captureCorrectnessState(analyzedFullLineProposal.codeCorrectness.syntaxState)

    private fun captureSemanticCorrectnessState(analyzedFullLineProposal: AnalyzedFullLineProposal) =
        captureCorrectnessState(analyzedFullLineProposal.codeCorrectness.semanticState)

    /**
     * Correct is matched by equality, while Unknown and Incorrect are matched by type.
     */
    private fun captureCorrectnessState(state: ErrorsState) =
        when (state) {
            ErrorsState.Correct -> CorrectnessState.CORRECT
            is ErrorsState.Unknown -> CorrectnessState.UNKNOWN
            is ErrorsState.Incorrect -> {
                // An Incorrect state is split by its own hasCriticalErrors over its errors: true
                // gives INCORRECT_CRITICAL, false gives INCORRECT_ACCEPTABLE.
                if (state.hasCriticalErrors(state.errors)) CorrectnessState.INCORRECT_CRITICAL else CorrectnessState.INCORRECT_ACCEPTABLE
            }
        }
}
