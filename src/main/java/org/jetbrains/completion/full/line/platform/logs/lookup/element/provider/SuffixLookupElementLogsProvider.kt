/*
 * Logs the length of the proposal's suffix under one field, sent to both statistics and heavy
 * logs. For example, the suffix "abc" logs 3.
 */
package org.jetbrains.completion.full.line.platform.logs.lookup.element.provider

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal

class SuffixLookupElementLogsProvider : FullLineLookupElementLogsProvider(
    ITEM_SUFFIX_LENGTH,
) {
    override fun captureToFusAndHeavy(analyzedFullLineProposal: AnalyzedFullLineProposal): List<LogsFeature> {
        return listOf(ITEM_SUFFIX_LENGTH.with(analyzedFullLineProposal.suffix.length))
    }

    companion object {
        private val ITEM_SUFFIX_LENGTH = LogsField.IntField(
            fusName = "selected_suffix_length",
            heavyName = "suffix_length",
        )
    }
}
