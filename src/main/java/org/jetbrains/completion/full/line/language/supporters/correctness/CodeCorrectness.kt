package org.jetbrains.completion.full.line.language.supporters.correctness

/** The syntax and the semantic check of one suggestion. */
data class CodeCorrectness(val syntaxState: ErrorsState, val semanticState: ErrorsState) {
    /**
     * Errors of both checks, syntax first. Correct and Unknown states add nothing.
     */
    fun allErrors(): List<CorrectnessError> =
        listOf(syntaxState, semanticState).filterIsInstance<ErrorsState.Incorrect>().flatMap { it.errors }

    override fun toString() = "syntax: $syntaxState, semantic: $semanticState"
}
