/*
 * Mutable bean that FullLineSettings persists. Its defaults apply until saved values are loaded.
 */
package org.jetbrains.completion.full.line.settings

import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.models.FullLineUXMode
import org.jetbrains.completion.full.line.models.ModelType

/** The stored settings of full-line completion; languages are kept by id. */
class GeneralState {
    var enabled: Boolean = true
    var uxMode: FullLineUXMode = FullLineUXMode.Inline
    var modelMode: ModelType = ModelType.Local
    var customCloud: Boolean = false
    var useFilters: Boolean = true
    var ignoreSyntaxErrorsBeforeSuggestionLen: Int = 0
    /**
     * Read through FullLineSettings.maxSuggestionsBeforeAnalysis.
     */
    var maxSuggestionsBeforeAnalysis: Int = 8
    var inlineCompletionDelayMs: Long = 100L
    /**
     * Filled on demand by FullLineSettings.getLangState and keyed by language id.
     */
    var langStates: MutableMap<String, LangState> = HashMap()
}
