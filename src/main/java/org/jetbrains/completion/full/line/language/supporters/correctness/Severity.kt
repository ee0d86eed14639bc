package org.jetbrains.completion.full.line.language.supporters.correctness

/** How bad an error in a suggestion is: one that may still be shown, or one that hides it. */
enum class Severity {
    /**
     * RedCodeFilter hides ACCEPTABLE and CRITICAL errors under separate policy switches.
     */
    ACCEPTABLE,
    CRITICAL,
}
