/*
 * Reports two integer features for a proposal: its word count and its character length.
 */
package org.jetbrains.completion.full.line.platform.logs.lookup.element.provider

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal

/** The number of words and of characters of the suggestion. */
class TokensLookupElementLogsProvider : FullLineLookupElementLogsProvider(WORDS_COUNT, LENGTH) {
    override fun captureToFusAndHeavy(analyzedFullLineProposal: AnalyzedFullLineProposal): List<LogsFeature> {
        val suggestion = analyzedFullLineProposal.suggestion
        // Words are the non-empty pieces between runs of non-word characters. For example,
        // "foo(bar)" splits into foo, bar and an empty tail, which gives 2 words and a length of
        // 8.
        return listOf(
            WORDS_COUNT.with(suggestion.split(Regex("\\W+")).count { it.isNotEmpty() }),
            LENGTH.with(suggestion.length),
        )
    }

    companion object {
        private val WORDS_COUNT = LogsField.IntField("selected_words_count", "words_count")
        private val LENGTH = LogsField.IntField("selected_length", "length")
    }
}
