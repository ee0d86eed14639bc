package org.jetbrains.completion.full.line

/** How much a request completes: the rest of the line, several lines, or one token. */
sealed interface FullLineCompletionMode {
    /**
     * Groups Single and Multi, so "is Line" matches both.
     */
    sealed interface Line : FullLineCompletionMode {
        data object Single : Line

        data object Multi : Line
    }

    data object OneToken : FullLineCompletionMode
}
