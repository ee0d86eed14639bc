/*
 * Logs scores of a full-line proposal. The overall score goes to both statistics and heavy logs.
 * The last raw and prefix-normalized token scores go only to heavy logs, and reach statistics
 * through the mapping for inline completion.
 */
package org.jetbrains.completion.full.line.platform.logs.lookup.element.provider

import com.intellij.codeInsight.completion.ml.MLFeatureValue
import com.intellij.internal.statistic.eventLog.events.EventPair
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal

class ScoreLookupElementLogsProvider : FullLineLookupElementLogsProvider(
    ITEM_SCORE,
    *heavy2FUSFeaturesMapping.values.toTypedArray(),
) {
    override fun captureToFusAndHeavy(analyzedFullLineProposal: AnalyzedFullLineProposal): List<LogsFeature> {
        return listOf(ITEM_SCORE.with(analyzedFullLineProposal.score))
    }

    override fun captureOnlyToHeavy(analyzedFullLineProposal: AnalyzedFullLineProposal): List<Pair<String, MLFeatureValue>> {
        // If generation info or either score list is absent, no heavy-only features are logged.
        val tokenScores = analyzedFullLineProposal.details.generationInfo?.hypothesesTokenScores ?: return emptyList()
        val normalizedTokenScores = analyzedFullLineProposal.details.generationInfo?.hypothesesNormalizedTokenScores ?: return emptyList()

        // Takes the last element of each list, and an empty list makes last() throw
        // NoSuchElementException.
        return listOf(
            "raw_score" to MLFeatureValue.numerical(tokenScores.last()),
            "raw_prefix_normalized_score" to MLFeatureValue.numerical(
                normalizedTokenScores.last(),
            ),
        )
    }

    override fun captureEverythinToFusForInline(analyzedFullLineProposal: AnalyzedFullLineProposal): List<EventPair<*>> {
        return captureEverythinToFusForInlineWithMapping(analyzedFullLineProposal, heavy2FUSFeaturesMapping)
    }

    companion object {
        private val ITEM_SCORE = LogsField.DoubleField(
            fusName = "selected_score",
            heavyName = "score",
        )

        /**
         * Keys match the heavy names produced in captureOnlyToHeavy, so each heavy feature can be
         * looked up by name.
         */
        private val heavy2FUSFeaturesMapping = mapOf<String, LogsField<*>>(
            "raw_score" to LogsField.DoubleField("raw_score", "raw_score"),
            "raw_prefix_normalized_score" to
                LogsField.DoubleField("raw_prefix_normalized_score", "raw_prefix_normalized_score"),
        )
    }
}
