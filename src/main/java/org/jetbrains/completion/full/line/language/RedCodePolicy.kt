package org.jetbrains.completion.full.line.language

/**
 * None of the hide switches has an else branch, so a new constant will not compile until all three
 * classify it.
 */
enum class RedCodePolicy {
    // No filtering of erroneous texts. Critical, unknown code has red underline (marked as an error).
    // All logic should be based on code decoration, no texts should be hidden.
    DECORATE_ERRORS,

    // Hide texts with critical errors.
    // Critical error is a code fragment that has a red underline that is not syntax error.
    DECORATE_ACCEPTABLE_FILTER_CRITICAL_ERRORS,

    // Do not show red code
    FILTER_ALL_ERRORS,

    // Hide critical errors and unknown code without red underlining
    DECORATE_ACCEPTABLE_FILTER_CRITICAL_ERRORS_AND_UNKNOWNS;

    /**
     * True only for FILTER_ALL_ERRORS. The decorating policies keep acceptable errors visible.
     */
    fun hideAcceptable(): Boolean = when (this) {
        DECORATE_ERRORS,
        DECORATE_ACCEPTABLE_FILTER_CRITICAL_ERRORS,
        DECORATE_ACCEPTABLE_FILTER_CRITICAL_ERRORS_AND_UNKNOWNS -> false
        FILTER_ALL_ERRORS -> true
    }

    /**
     * DECORATE_ERRORS is the only policy that keeps critical errors visible.
     */
    fun hideCritical(): Boolean = when (this) {
        DECORATE_ERRORS -> false
        DECORATE_ACCEPTABLE_FILTER_CRITICAL_ERRORS,
        DECORATE_ACCEPTABLE_FILTER_CRITICAL_ERRORS_AND_UNKNOWNS,
        FILTER_ALL_ERRORS -> true
    }

    /**
     * True only for the AND_UNKNOWNS policy.
     */
    fun hideUnknown(): Boolean = when (this) {
        DECORATE_ERRORS,
        DECORATE_ACCEPTABLE_FILTER_CRITICAL_ERRORS,
        FILTER_ALL_ERRORS -> false

        DECORATE_ACCEPTABLE_FILTER_CRITICAL_ERRORS_AND_UNKNOWNS -> true
    }
}
