package org.jetbrains.completion.full.line

import org.jetbrains.completion.full.line.language.supporters.correctness.CodeCorrectness

/**
 * A raw proposal after analysis: the suffix to insert after it (closing what it opens) and its correctness.
 */
data class AnalyzedFullLineProposal(
    val raw: RawFullLineProposal,
    val suffix: String,
    val codeCorrectness: CodeCorrectness,
) : FullLineProposal {
    /**
     * Suggestion and score always come from the raw proposal; the analysis adds to them but never
     * changes them.
     */
    override val suggestion: String get() = raw.suggestion
    override val score: Double get() = raw.score
    val details: RawFullLineProposal.Details get() = raw.details
}
