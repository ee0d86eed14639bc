/*
 * Application service that holds the full-line settings and persists them to full.line.xml. The
 * IDE saves through getState and restores through loadState, which replaces the whole state
 * object. Per-language states are created on first read from the language supporter's defaults and
 * stored in that state, so they are saved as well. All derived checks read the current state
 * object.
 */
package org.jetbrains.completion.full.line.settings

import com.intellij.lang.Language
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.service
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.RedCodePolicy
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.models.FullLineUXMode
import org.jetbrains.completion.full.line.models.ModelType

/** The settings of full-line completion, kept by the IDE; a language starts with the defaults of its supporter. */
@Service
@State(name = "FullLineSettings", storages = [Storage("full.line.xml")])
class FullLineSettings : PersistentStateComponent<GeneralState> {
    /**
     * Replaced as a whole only by loadState. The settings page binds directly to its fields.
     */
    var settingsState = GeneralState()
        private set

    override fun getState(): GeneralState = settingsState

    override fun loadState(state: GeneralState) {
        settingsState = state
    }

    val isEnabled: Boolean get() = settingsState.enabled

    var uxMode: FullLineUXMode
        get() = settingsState.uxMode
        set(value) {
            settingsState.uxMode = value
        }

    val modelMode: ModelType get() = settingsState.modelMode

    /** Suggestions are shown as grey text in the editor. */
    val isGreyTextMode: Boolean get() = uxMode != FullLineUXMode.ShowInLookup && uxMode != FullLineUXMode.ShowInLookupWithOneSuggestion

    /**
     * The first read for a language id stores its supporter's langState through copy(). With no
     * supporter, the language starts disabled.
     */
    fun getLangState(language: Language): LangState = settingsState.langStates.getOrPut(language.id) {
        FullLineLanguageSupporter.getInstance(language)?.langState?.copy() ?: LangState(false)
    }

    /**
     * Needs the global switch, a supporter and the language's own flag. Short-circuiting means no
     * state is stored for a language without a supporter.
     */
    fun isEnabled(language: Language): Boolean =
        isEnabled && FullLineLanguageSupporter.getInstance(language) != null && getLangState(language).enabled

    /**
     * In the one-suggestion lookup mode this is 1, whatever the language says. Otherwise it is the
     * language's topN, which may be null.
     */
    fun topN(language: Language): Int? =
        if (uxMode == FullLineUXMode.ShowInLookupWithOneSuggestion) 1 else getLangState(language).topN

    fun maxSuggestionsBeforeAnalysis(): Int = settingsState.maxSuggestionsBeforeAnalysis

    fun inlineCompletionDelay(): Long = settingsState.inlineCompletionDelayMs

    fun redCodePolicy(language: Language): RedCodePolicy? = getLangState(language).redCodePolicy

    /**
     * Incorrect code is checked whenever the language has any red code policy.
     */
    fun checkIncorrectCode(language: Language): Boolean = redCodePolicy(language) != null

    fun checkSyntax(language: Language): Boolean = getLangState(language).checkSyntax

    fun checksTimeLimit(language: Language): Long = getLangState(language).checksTimeLimitMs

    companion object {
        fun getInstance(): FullLineSettings = service<FullLineSettings>()

        /** The same as [getInstance], for callers that read it as a property. */
        @get:JvmName("instance")
        val instance: FullLineSettings get() = getInstance()

        /** The languages that have a local model. */
        val availableLanguagesWithModel: List<Language>
            get() = FullLineLanguageSupporter.supportedLanguages().filter { FullLineLanguageSupporter.localModelSettingsFor(it) != null }
    }
}
