package org.jetbrains.completion.full.line.language

/**
 * The settings of one language: whether it is on by default, how suggestions are shown and checked.
 * [redCodePolicy] null means suggestions are not checked for errors; [checksTimeLimitMs] bounds the checks of
 * one request; [topN] bounds the full-line items in the completion popup (null: no bound).
 */
data class LangState(
    val enabledByDefault: Boolean,
    var onlyFullLines: Boolean = false,
    var stringsWalking: Boolean = true,
    var showScore: Boolean = false,
    var redCodePolicy: RedCodePolicy? = RedCodePolicy.DECORATE_ACCEPTABLE_FILTER_CRITICAL_ERRORS,
    var checksTimeLimitMs: Long = 300L,
    var checkSyntax: Boolean = true,
    var topN: Int? = null,
) {
    /** On or off as the user set it; it starts as [enabledByDefault]. */
    var enabled: Boolean = enabledByDefault
}
