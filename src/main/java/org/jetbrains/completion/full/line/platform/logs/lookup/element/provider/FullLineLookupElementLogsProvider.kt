/*
 * Base for providers that turn an AnalyzedFullLineProposal into log features through three hooks:
 * FUS-only, heavy-only, and features written to both. The companion holds a fixed list of five
 * providers and exposes extension functions that flatten every provider's output and check that no
 * feature name repeats. FUS capture also checks each name against the fields the provider
 * registered in its constructor. The inline path converts heavy-only features to FUS through a
 * name mapping, which is empty by default, so heavy-only features are dropped there.
 */
package org.jetbrains.completion.full.line.platform.logs.lookup.element.provider

import com.intellij.codeInsight.completion.ml.MLFeatureValue
import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.openapi.diagnostic.Logger

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal

sealed class FullLineLookupElementLogsProvider(
    vararg logsFields: LogsField<*>,
) {
    /**
     * These fields feed registeredFusNames and the companion's combined FUS field array.
     */
    val logsFields = logsFields

    open protected fun captureOnlyToHeavy(analyzedFullLineProposal: AnalyzedFullLineProposal): List<Pair<String, MLFeatureValue>> = emptyList()

    open protected fun captureOnlyToFus(analyzedFullLineProposal: AnalyzedFullLineProposal): List<EventPair<*>> = emptyList()

    open protected fun captureToFusAndHeavy(analyzedFullLineProposal: AnalyzedFullLineProposal): List<LogsFeature> = emptyList()

    protected open fun captureEverythinToFusForInline(analyzedFullLineProposal: AnalyzedFullLineProposal): List<EventPair<*>> = captureEverythinToFusForInlineWithMapping(analyzedFullLineProposal, emptyMap())

    protected open fun captureEverythinToFusForInlineWithMapping(
        analyzedFullLineProposal: AnalyzedFullLineProposal,
        heavy2fusMapping: Map<String, LogsField<*>>
    ): List<EventPair<*>> {
        val fusResult = captureOnlyToFus(analyzedFullLineProposal)
        val fusAndHeavyResult =  captureToFusAndHeavy(analyzedFullLineProposal).map { it.fusFeature }
        // mapNotNull drops heavy features that have no mapping or fail conversion.
        val heavyResult = captureOnlyToHeavy(analyzedFullLineProposal).mapNotNull {
            heavyToFusFeature(it, heavy2fusMapping)
        }
        // Output order is FUS-only, then converted heavy, then shared features.
        return fusResult + heavyResult + fusAndHeavyResult
    }

    // Converts a heavy-only feature into its FUS counterpart when a mapping for its name exists.
    private fun heavyToFusFeature(
        nameToFeature: Pair<String, MLFeatureValue>,
        eap2fusMapping: Map<String, LogsField<*>>
    ): EventPair<*>? {
        // A heavy name missing from the mapping yields null, and the feature is dropped.
        val field = eap2fusMapping[nameToFeature.first] ?: return null
        val featureValue = nameToFeature.second
        // The value is parsed from its string form. A value printing as "3.7" gives 3.7, which an
        // IntField truncates to 3. Non-numeric text gives null, so Double and Int fields drop it
        // without logging.
        val convertedToDouble = featureValue.value.toString().toDoubleOrNull()
        return when (field) {
            is LogsField.DoubleField -> if (convertedToDouble != null) field.with(convertedToDouble).fusFeature else null
            is LogsField.BooleanField -> {
                // Boolean fields accept only BinaryValue. Other kinds log an error and drop the
                // feature.
                if (featureValue !is MLFeatureValue.BinaryValue) {
                    LOG.error("Unsupported featureValue type: ${featureValue.javaClass}")
                    return null
                }
                field.with(featureValue.value).fusFeature
            }
            is LogsField.IntField -> if (convertedToDouble != null) field.with(convertedToDouble.toInt()).fusFeature else null
            else -> {
                // Any other field kind, such as an enum field, logs an error and is dropped.
                LOG.error("Unsupported field type: ${field.javaClass}")
                return null
            }
        }
    }

    private val registeredFusNames = logsFields.map { it.fusField.name }.toSet()
    private fun captureFus(analyzedFullLineProposal: AnalyzedFullLineProposal) =
        (captureOnlyToFus(analyzedFullLineProposal) + captureToFusAndHeavy(analyzedFullLineProposal)
            .map { it.fusFeature }).also {
            it.forEach {
                // check throws IllegalStateException if a provider emits a FUS feature whose field
                // it did not pass to the constructor.
                check(registeredFusNames.contains(it.field.name))
            }
        }

    /**
     * Heavy capture has no registration check. It calls captureToFusAndHeavy again, separately
     * from captureFus.
     */
    private fun captureHeavy(analyzedFullLineProposal: AnalyzedFullLineProposal) =
        captureOnlyToHeavy(analyzedFullLineProposal) +
                captureToFusAndHeavy(analyzedFullLineProposal).map { it.heavyFeature }

    companion object {
        /**
         * The order of this list sets the order of features in every combined output.
         */
        private val lookupElementLogsProviders = listOf(
            ScoreLookupElementLogsProvider(),
            SuffixLookupElementLogsProvider(),
            ProposalDetailsLookupElementLogsProvider(),
            CodeCorrectnessLookupElementLogsProvider(),
            TokensLookupElementLogsProvider(),
        )

        val lookupElementLogsProvidersFUSFields =
            lookupElementLogsProviders.flatMap{ it.logsFields.map { field -> field.fusField } }.toTypedArray()

        private val LOG = Logger.getInstance(FullLineLookupElementLogsProvider::class.java)

        fun AnalyzedFullLineProposal.captureFus(): List<EventPair<*>> {
            return lookupElementLogsProviders.flatMap { provider -> provider.captureFus(this) }
                .also {
                    // Throws if two providers emit the same FUS field name.
                    check(it.distinctBy { it.field.name }.size == it.size)
                }
        }

        fun AnalyzedFullLineProposal.captureHeavy(): List<Pair<String, MLFeatureValue>> {
            return lookupElementLogsProviders.flatMap { provider -> provider.captureHeavy(this) }
                .also {
                    // Heavy feature names must likewise be unique across all providers.
                    check(it.distinctBy { it.first }.size == it.size)
                }
        }

        fun AnalyzedFullLineProposal.captureEverythingFusForInline(): List<EventPair<*>> {
            // This path goes through captureEverythinToFusForInline, not captureFus, so the
            // registration check does not run here.
            return lookupElementLogsProviders.flatMap { provider -> provider.captureEverythinToFusForInline(this) }
                .also {
                    check(it.distinctBy { it.field.name }.size == it.size)
                }
        }
    }

}
