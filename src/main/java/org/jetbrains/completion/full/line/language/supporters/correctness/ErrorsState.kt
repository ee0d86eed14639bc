/*
 * Models a check's outcome as correct, incorrect with its errors, or unknown with the reason it
 * has no result.
 */
package org.jetbrains.completion.full.line.language.supporters.correctness

/** The outcome of one check of a suggestion. */
sealed class ErrorsState {
    /**
     * Reads only the list passed in, never this state, so callers invoke it on any instance, such
     * as Correct.
     */
    fun hasCriticalErrors(errors: List<CorrectnessError>): Boolean = errors.any { it.severity == Severity.CRITICAL }

    data object Correct : ErrorsState()

    data class Incorrect(val errors: List<CorrectnessError>) : ErrorsState()

    data class Unknown(val reason: UnknownReason) : ErrorsState() {
        enum class UnknownReason {
            TIME_LIMIT_EXCEEDED,
            NOT_STARTED,
        }
    }
}
