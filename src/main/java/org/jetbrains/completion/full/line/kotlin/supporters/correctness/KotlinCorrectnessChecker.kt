package org.jetbrains.completion.full.line.kotlin.supporters.correctness

import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.language.supporters.correctness.CorrectnessCheckerBase
import org.jetbrains.kotlin.psi.KtBlockCodeFragment

/** Checks Kotlin suggestions in a code fragment of the file with the suggestion in place. */
internal class KotlinCorrectnessChecker : CorrectnessCheckerBase() {
    /**
     * The suggestion replaces the typed prefix: with "val x = fo", offset 10 and prefix "fo", the
     * fragment is "val x = " + suggestion + the text after the caret.
     */
    override fun buildPsiForSemanticChecks(file: PsiFile, suggestion: String, offset: Int, prefix: String): PsiFile =
        KtBlockCodeFragment(file.project, file.name, file.text.let { it.take(offset - prefix.length) + suggestion + it.drop(offset) }, null, file)
}
