package org.jetbrains.completion.full.line.language.supporters.correctness

/** Collects the checks of a suggestion as they finish; a check that never ran stays unknown. */
class CodeCorrectnessBuilder {
    /**
     * Volatile so a state written on one thread is seen by the thread that calls build.
     */
    @Volatile
    private var syntax: ErrorsState = ErrorsState.Unknown(ErrorsState.Unknown.UnknownReason.NOT_STARTED)

    @Volatile
    private var semantic: ErrorsState = ErrorsState.Unknown(ErrorsState.Unknown.UnknownReason.NOT_STARTED)

    /**
     * The state is set only when check returns; if it throws, the earlier state stays.
     */
    fun syntaxCorrectness(check: () -> ErrorsState) {
        syntax = check()
    }

    fun semanticCorrectness(check: () -> ErrorsState) {
        semantic = check()
    }

    /** The checks that have not finished ran out of time. */
    fun timeLimitExceeded() {
        val timeLimit = ErrorsState.Unknown(ErrorsState.Unknown.UnknownReason.TIME_LIMIT_EXCEEDED)
        // Finished checks keep their result; only states still Unknown become TIME_LIMIT_EXCEEDED.
        if (syntax is ErrorsState.Unknown) syntax = timeLimit
        if (semantic is ErrorsState.Unknown) semantic = timeLimit
    }

    fun build() = CodeCorrectness(syntax, semantic)
}
