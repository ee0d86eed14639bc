/*
 * Defaults shared by language supporters: DEFAULT enclosures feed a lexer built on first use,
 * context is formatted by trimming, and locations are skipped inside comments and in Gradle Kotlin
 * scripts.
 */
package org.jetbrains.completion.full.line.language.supporters

import com.intellij.psi.PsiComment
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.completion.full.line.FullLineParams
import org.jetbrains.completion.full.line.language.ExperimentState
import org.jetbrains.completion.full.line.language.SkipLocationReason
import org.jetbrains.completion.full.line.language.enclosure.DumbEnclosuresLexer
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosures
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosuresLexer
import org.jetbrains.completion.full.line.language.formatters.CodeFormatter
import org.jetbrains.completion.full.line.language.formatters.DefaultTrimCodeFormatter
import org.jetbrains.completion.full.line.language.supporters.autoimport.ImportFixer

/** Defaults for a supporter: the common brackets and quotes, a lexer that ignores escapes, no experiment, no skips but comments. */
abstract class BaseFullLineLanguageSupporter : FullLineLanguageSupporter {
    /**
     * Supporters count as experimental unless they override this.
     */
    override val isExperimental: Boolean = true
    /**
     * No local model unless a subclass names one.
     */
    override val localModelSettings: org.jetbrains.completion.full.line.language.ModelSettings? = null
    override val experimentState: ExperimentState = ExperimentState.NoExperiment
    override val formatter: CodeFormatter = DefaultTrimCodeFormatter()
    /**
     * Read on each access, so a subclass that overrides this also changes what the lazy lexer is
     * built from.
     */
    override val enclosures: FullLineEnclosures get() = FullLineEnclosures.DEFAULT
    /**
     * Lazy so it reads `enclosures` on first use, after a subclass's overriding property has been
     * initialized.
     */
    override val enclosuresLexer: FullLineEnclosuresLexer by lazy { DumbEnclosuresLexer(enclosures) }
    /**
     * No imports are fixed by default.
     */
    override val importFixer: ImportFixer = ImportFixer.NONE
    override val shouldRefreshModelOnStartup: Boolean = false

    /** Dialects of the language, when the supporter tells them apart. */
    open val dialectDetector: Any? = null

    override fun skipLocation(parameters: FullLineParams): SkipLocationReason? {
        val position = parameters.position
        return when {
            // Skipped when the position or any of its ancestors is a comment.
            position is PsiComment || PsiTreeUtil.getParentOfType(position, PsiComment::class.java) != null -> SkipLocationReason.COMMENT
            // Gradle Kotlin scripts are skipped by file name alone, whatever the language.
            parameters.originalFile.name.endsWith(".gradle.kts") -> SkipLocationReason.KOTLIN_DSL_SCRIPT
            else -> null
        }
    }
}
