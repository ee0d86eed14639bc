/*
 * Wires Kotlin into full-line completion as a non-experimental language, pairing a trim formatter,
 * import fixer, string literal supporter, correctness checker and local model settings with
 * Kotlin-specific enclosures. Code fragments are built as Kotlin block fragments attached to the
 * edited file.
 */
package org.jetbrains.completion.full.line.kotlin.supporters

import com.intellij.psi.PsiFile
import com.intellij.util.PlatformUtils

import org.jetbrains.completion.full.line.kotlin.formatters.KotlinCodeFormatter
import org.jetbrains.completion.full.line.kotlin.supporters.correctness.KotlinCorrectnessChecker
import org.jetbrains.completion.full.line.language.FullLineStringLiteralSupporter
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosures
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter
import org.jetbrains.completion.full.line.language.supporters.autoimport.ImportFixer
import org.jetbrains.kotlin.idea.KotlinLanguage
import org.jetbrains.kotlin.psi.KtBlockCodeFragment

internal class KotlinFullLineSupporter : BaseFullLineLanguageSupporter() {
    override val isExperimental: Boolean = false

    override val formatter = KotlinCodeFormatter()

    /**
     * The first flag comes from enabledNotInEap, which is true only for a bundled plugin in a
     * nightly build.
     */
    override val langState = LangState(
        enabledNotInEap(),
        false,
        true,
        false,
        null,
        500L,
        false,
        1,
    )

    override val localModelSettings = ModelSettings(KotlinLanguage.INSTANCE, "0.1.36-jvm-onnx", "0.1.35-native-onnx")

    override val importFixer: ImportFixer = KotlinImportFixer()

    /**
     * Keeps the base brackets and adds the backtick as a string marker; it is declared before
     * enclosuresLexer, which reads it during construction, so swapping them would pass an
     * uninitialized value.
     */
    override val enclosures = FullLineEnclosures(
        super.enclosures.openToCloseBrackets,
        super.enclosures.stringMarkers + '`'
    )

    override val enclosuresLexer = KotlinEnclosuresLexer(enclosures)

    override val stringLiteralSupporter: FullLineStringLiteralSupporter = KotlinStringLiteralSupporter()

    override val correctnessChecker = KotlinCorrectnessChecker()

    override fun createCodeFragment(file: PsiFile, text: String, isPhysical: Boolean): PsiFile {
        return KtBlockCodeFragment(file.project, file.name, text, null, file)
    }

    override val shouldRefreshModelOnStartup = PlatformUtils.isIntelliJ()
}
