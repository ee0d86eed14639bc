package org.jetbrains.completion.full.line

/**
 * A suggestion as a provider made it, before analysis: the text, its score and what is known about how it was made.
 */
data class RawFullLineProposal(
    override val suggestion: String,
    override val score: Double,
    val details: Details = Details(),
) : FullLineProposal {
    /** The same proposal with another text; the details are shared. */
    fun withSuggestion(suggestion: String) = copy(suggestion = suggestion)

    /**
     * Copies made by withSuggestion share this instance, so setting checksTime or
     * matchedEnclosuresIndices on one changes it for all of them. checksTime is set in
     * milliseconds once the checks end.
     */
    data class Details(
        /** The provider's class; left out of the JSON developer log, which cannot write classes. */
        @Transient val provider: Class<*>? = null,
        val inferenceTime: Int? = null,
        val localInferenceType: LocalInferenceType? = null,
        val cacheHitLength: Int? = null,
        val cacheExtensionLength: Int? = null,
        var checksTime: Int? = null,
        val prefix: String? = null,
        /** The text after the caret that the suggestion already starts with. */
        val matchedAfterOffset: String? = null,
        /** Offsets in the suggestion of the closing enclosures that the text after the caret already holds. */
        var matchedEnclosuresIndices: Set<Int>? = null,
        val generationInfo: GenerationInfo? = null,
    )

    /** What the model generated: its tokens and their statistics. */
    class GenerationInfo(
        val tokens: List<String>,
        val tokenEntropies: DoubleArray? = null,
        val probabilities: DoubleArray? = null,
        val normalizedProbabilities: DoubleArray? = null,
        val hypothesesTokenScores: DoubleArray? = null,
        val hypothesesNormalizedTokenScores: DoubleArray? = null,
    )
}
