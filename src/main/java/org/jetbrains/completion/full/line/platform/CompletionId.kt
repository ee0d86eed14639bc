package org.jetbrains.completion.full.line.platform

/** A unique identifier for completion action. */
data class CompletionId(val value: Long)
