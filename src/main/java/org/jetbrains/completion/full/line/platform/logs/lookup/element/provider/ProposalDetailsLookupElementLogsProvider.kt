/*
 * Turns the details of an accepted full-line proposal into log features. captureToFusAndHeavy
 * reports simple per-proposal values such as provider, timings, cache lengths, prefix length,
 * token counts and the class of the last generated character. captureOnlyToHeavy adds context
 * size, suggestion length and per-token entropy and probability statistics built by
 * tokenStatsAggregation. The inline path reuses heavy2FUSFeaturesMapping, whose keys mirror those
 * heavy feature names, so every field is declared once in the constructor.
 */
package org.jetbrains.completion.full.line.platform.logs.lookup.element.provider

import com.intellij.codeInsight.completion.ml.MLFeatureValue
import com.intellij.internal.statistic.eventLog.events.EventPair
import kotlin.math.pow
import kotlin.math.sqrt
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.LocalInferenceType
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.platform.logs.lookup.element.provider.LogsField.ClassField
import org.jetbrains.completion.full.line.platform.logs.lookup.element.provider.LogsField.DoubleField
import org.jetbrains.completion.full.line.platform.logs.lookup.element.provider.LogsField.EnumField
import org.jetbrains.completion.full.line.platform.logs.lookup.element.provider.LogsField.IntField

/**
 * The spread of heavy2FUSFeaturesMapping values registers every aggregated statistic field
 * alongside the fixed fields, so fields used by the inline mapping are known to the base class.
 */
class ProposalDetailsLookupElementLogsProvider :
    FullLineLookupElementLogsProvider(
        ITEM_PROVIDER,
        LOCAL_INFERENCE_TYPE,
        CHECKS_TIME,
        INFERENCE_TIME,
        CACHE_HIT_LENGTH,
        CACHE_EXTENSION_LENGTH,
        PREFIX,
        TOKENS,
        CODE_TOKENS,
        LAST_CHAR,
        *heavy2FUSFeaturesMapping.values.toTypedArray()
    ) {
    override fun captureToFusAndHeavy(analyzedFullLineProposal: AnalyzedFullLineProposal): List<LogsFeature> {
        val captured = analyzedFullLineProposal.details

        // All tokens are joined after passing through the transform, then split on runs of
        // anything other than ASCII letters and underscores, with blanks dropped; joined text
        // "foo.bar(1)" yields ["foo", "bar"], so CODE_TOKENS would be 2.
        val tokens = captured.generationInfo?.tokens?.let { tokens ->
            tokens.joinToString(separator = "", transform = ProposalDetailsLookupElementLogsProviderCaptureToFusAndHeavyCodeTokensClosure1x1)
                .split(splitTokensRegex).filter { it.isNotBlank() }
        }
        // listOfNotNull drops every missing detail, so a field is emitted only when its value
        // exists. TOKENS counts raw generated tokens while CODE_TOKENS counts only the
        // identifier-like words found above.
        return listOfNotNull(
            captured.provider?.let { ITEM_PROVIDER with it },
            captured.localInferenceType?.let { LOCAL_INFERENCE_TYPE with it },
            captured.checksTime?.let { CHECKS_TIME with it },
            captured.inferenceTime?.let { INFERENCE_TIME with it },
            captured.cacheHitLength?.let { CACHE_HIT_LENGTH with it },
            captured.cacheExtensionLength?.let { CACHE_EXTENSION_LENGTH with it },
            captured.prefix?.let { PREFIX with it.length },
            captured.generationInfo?.tokens?.let { TOKENS with it.size },
            tokens?.let { CODE_TOKENS with it.size },
            captured.getLastCharClass()?.let { LAST_CHAR with it }
        )
    }

    override fun captureOnlyToHeavy(analyzedFullLineProposal: AnalyzedFullLineProposal): List<Pair<String, MLFeatureValue>> {
        val captured = analyzedFullLineProposal.details

        // Missing cache lengths count as zero, so a hit of 10 with no extension gives 10, and a
        // hit of 10 with an extension of 5 gives 15.
        val contextSize = (captured.cacheHitLength ?: 0) + (captured.cacheExtensionLength ?: 0)
        // Sums the character lengths of all generated tokens, falling back to 0 when generation
        // info or tokens are absent.
        val suggestionLength = captured.generationInfo?.tokens?.sumOf { it.length } ?: 0
        val aggregations = buildList {
            add("context_size" to MLFeatureValue.numerical(contextSize))
            add("suggestion_length" to MLFeatureValue.numerical(suggestionLength))
            // Statistics are added only when all three arrays are present; if any one is missing,
            // none of the three groups is logged. The !! operators below depend on this check.
            if (captured.generationInfo?.tokenEntropies != null &&
                captured.generationInfo?.probabilities != null &&
                captured.generationInfo?.normalizedProbabilities != null
            ) {
                val entropies = captured.generationInfo?.tokenEntropies!!
                val entropiesAgg = tokenStatsAggregation(entropies, "entropy")
                addAll(entropiesAgg)

                val probabilities = captured.generationInfo?.probabilities!!
                val probabilitiesAgg = tokenStatsAggregation(probabilities, "probability")
                addAll(probabilitiesAgg)

                val normalizedProbabilities = captured.generationInfo?.normalizedProbabilities!!
                val normalizedProbabilitiesAgg =
                    tokenStatsAggregation(normalizedProbabilities, "normalized_probability")
                addAll(normalizedProbabilitiesAgg)
            }
        }
        return aggregations
    }

    /**
     * Passing the same mapping that fed the constructor keeps inline FUS names aligned with the
     * heavy feature names.
     */
    override fun captureEverythinToFusForInline(analyzedFullLineProposal: AnalyzedFullLineProposal): List<EventPair<*>> {
        return captureEverythinToFusForInlineWithMapping(analyzedFullLineProposal, heavy2FUSFeaturesMapping)
    }

    /**
     * Returns max and min with their first index, the mean and the population standard deviation,
     * which divides by size rather than size minus one. For [0.2, 0.6] it gives max 0.6 at 1, min
     * 0.2 at 0, avg 0.4 and stddev sqrt((0.04 + 0.04) / 2) = 0.2. An empty array yields an empty
     * list.
     */
    private fun tokenStatsAggregation(
        tokenStats: DoubleArray,
        statName: String
    ): List<Pair<String, MLFeatureValue>> {
        val iMax = tokenStats.withIndex().maxByOrNull { it.value }
        val iMin = tokenStats.withIndex().minByOrNull { it.value }
        val avg = if (tokenStats.isNotEmpty()) {
            tokenStats.sum().div(tokenStats.size)
        } else {
            null
        }
        return listOfNotNull(
            iMax?.let { "max_$statName" to MLFeatureValue.numerical(it.value) },
            iMax?.let { "max_${statName}_position" to MLFeatureValue.numerical(it.index) },
            iMin?.let { "min_$statName" to MLFeatureValue.numerical(it.value) },
            iMin?.let { "min_${statName}_position" to MLFeatureValue.numerical(it.index) },
            avg?.let { "avg_$statName" to MLFeatureValue.numerical(it) },
            avg?.let { avg ->
                tokenStats.fold(0.0) { acc, p -> acc + (p - avg).pow(2) }.let { sqrt(it / tokenStats.size) }
                    .let { "stddev_$statName" to MLFeatureValue.numerical(it) }
            }
        )
    }

    /**
     * Looks only at the final character of the last token, so the result is null when there are no
     * tokens, the last token is empty, or the character fits no class.
     */
    private fun RawFullLineProposal.Details.getLastCharClass(): LastChar? {
        val lastChar = generationInfo?.tokens?.lastOrNull()?.lastOrNull() ?: return null
        // Branches are tried in order, so a character matching several tests takes the first
        // matching class.
        return when {
            lastChar.isLetter() -> LastChar.LETTER
            lastChar.isDigit() -> LastChar.DIGIT
            lastChar == '.' -> LastChar.DOT
            lastChar == ' ' -> LastChar.SPACE
            lastChar in openedBrackets -> LastChar.OPENED_BRACKET
            lastChar in closedBrackets -> LastChar.CLOSED_BRACKET
            lastChar in terminationChars -> LastChar.TERMINATION
            else -> null
        }
    }

    private enum class LastChar {
        LETTER,
        DIGIT,
        DOT,
        SPACE,
        OPENED_BRACKET,
        CLOSED_BRACKET,
        TERMINATION
    }

    companion object {
        /**
         * Newline and two other code points are classed as TERMINATION.
         */
        private val terminationChars = setOf('\n', '\u21e5', '\u21e4')
        private val openedBrackets = setOf('[', '(', '{')
        private val closedBrackets = setOf(']', ')', '}')

        /**
         * Digits also split words, so "x1y" becomes "x" and "y".
         */
        private val splitTokensRegex = "[^a-zA-Z_]+".toRegex()

        private val ITEM_PROVIDER = ClassField("selected_provider", "provider")
        private val LOCAL_INFERENCE_TYPE = EnumField.create<LocalInferenceType>("selected_local_inference_type", "local_inference_type")
        private val CHECKS_TIME = IntField("selected_checks_time", "checks_time")
        private val INFERENCE_TIME = IntField("selected_inference_time", "inference_time")
        private val CACHE_HIT_LENGTH = IntField("selected_cache_hit_length", "cache_hit_length")
        private val CACHE_EXTENSION_LENGTH = IntField("selected_cache_extension_length", "cache_extension_length")
        private val PREFIX = IntField("selected_prefix_length", "prefix_length")

        private val TOKENS = IntField("selected_tokens_count", "tokens_count")
        private val CODE_TOKENS = IntField("selected_code_tokens_count", "code_tokens_count")

        private val LAST_CHAR = EnumField.create<LastChar>("selected_last_char", "last_char")

        /**
         * Holds 20 entries: the two context and suggestion sizes, plus max, min, avg, stddev and
         * the two position fields for each of three statistics. Keys must match the names built in
         * captureOnlyToHeavy and tokenStatsAggregation.
         */
        private val heavy2FUSFeaturesMapping: Map<String, LogsField<*>> = buildMap {
            put("context_size", IntField("context_size", "context_size"))
            put("suggestion_length", IntField("suggestion_length", "suggestion_length"))
            for (stat in listOf("entropy", "probability", "normalized_probability")) {
                for (aggs in listOf("max", "min", "avg", "stddev")) {
                    put("${aggs}_$stat", DoubleField("${aggs}_$stat", "${aggs}_$stat"))
                }
                put("max_${stat}_position", DoubleField("max_${stat}_position", "max_${stat}_position"))
                put("min_${stat}_position", DoubleField("min_${stat}_position", "min_${stat}_position"))
            }
        }
    }
}
