package org.jetbrains.completion.full.line.language.supporters

import com.intellij.lang.Language
import com.intellij.lang.LanguageExtension
import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.FullLineParams
import org.jetbrains.completion.full.line.language.ExperimentState
import org.jetbrains.completion.full.line.language.FullLineStringLiteralSupporter
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.SkipLocationReason
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosures
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosuresLexer
import org.jetbrains.completion.full.line.language.formatters.CodeFormatter
import org.jetbrains.completion.full.line.language.supporters.autoimport.ImportFixer
import org.jetbrains.completion.full.line.language.supporters.correctness.CorrectnessCheckerBase

/**
 * What full-line completion knows of a language: its enclosures and their lexer, string literals, how the model
 * context is formatted, how suggestions are checked and imports fixed, its local model and default settings.
 * Registered for a language at the extension point `org.jetbrains.completion.full.line.languageSupporter`.
 */
interface FullLineLanguageSupporter {
    val isExperimental: Boolean
    val langState: LangState
    /**
     * Null when the language has no local model.
     */
    val localModelSettings: ModelSettings?
    val experimentState: ExperimentState
    val formatter: CodeFormatter
    val enclosures: FullLineEnclosures
    /**
     * Should lex with the enclosures above; the base class builds it from them.
     */
    val enclosuresLexer: FullLineEnclosuresLexer
    val stringLiteralSupporter: FullLineStringLiteralSupporter
    val correctnessChecker: CorrectnessCheckerBase
    val importFixer: ImportFixer
    val shouldRefreshModelOnStartup: Boolean

    /** Why no suggestion is made at this place, or null when one is. */
    fun skipLocation(parameters: FullLineParams): SkipLocationReason?

    fun createCodeFragment(file: PsiFile, text: String, isPhysical: Boolean = true): PsiFile?

    /** The path of the file as the model knows it. */
    fun customizeFilePath(path: String): String = path

    companion object {
        /**
         * Must match the extension point's declared name, or no supporter is ever found.
         */
        private val EP = LanguageExtension<FullLineLanguageSupporter>("org.jetbrains.completion.full.line.languageSupporter")

        /**
         * Null when no supporter is registered for the language.
         */
        fun getInstance(language: Language): FullLineLanguageSupporter? = EP.forLanguage(language)

        /**
         * Null both without a supporter and without a local model.
         */
        fun localModelSettingsFor(language: Language): ModelSettings? = getInstance(language)?.localModelSettings

        /** The languages that have a supporter. */
        fun supportedLanguages(): List<Language> = Language.getRegisteredLanguages().filter { getInstance(it) != null }
    }
}
