package org.jetbrains.completion.full.line.language.supporters.correctness

import com.intellij.openapi.util.TextRange

/** An error found in a suggestion, at a range of the suggestion's text. */
data class CorrectnessError(val location: TextRange, val severity: Severity)
