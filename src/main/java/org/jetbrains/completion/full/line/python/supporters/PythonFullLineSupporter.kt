package org.jetbrains.completion.full.line.python.supporters

import com.intellij.codeInsight.template.Template
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.language.FullLineStringLiteralSupporter
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosures
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter
import org.jetbrains.completion.full.line.language.supporters.correctness.CorrectnessCheckerBase

/** Python scripts (and, through [org.jetbrains.completion.full.line.python.jupyter.supporters.JupyterFullLineSupporter], notebook cells): off by default. */
class PythonFullLineSupporter : BaseFullLineLanguageSupporter() {
  /**
   * FullLineSettings stores a copy of this on first use, so the user's switch never changes it.
   */
  override val langState = LangState(false)

  /** Python has no backtick strings; its quotes are the single and the double one. */
  override val enclosures = FullLineEnclosures(super.enclosures.openToCloseBrackets, setOf('"', '\''))

  override val stringLiteralSupporter: FullLineStringLiteralSupporter = object : FullLineStringLiteralSupporter() {
    // The whole element text must match: up to two prefix letters, a quote, anything (line breaks
    // included), then the same quote. Example: rb'''x''' matches, x'y' does not.
    private val literal = Regex("(?s)[rRbBuUfF]{0,2}(\"\"\"|'''|\"|').*\\1")

    // Walking uses the same test, so it is on exactly inside string literals.
    override fun isStringWalkingEnabled(element: PsiElement) = isStringElement(element)

    override fun isStringElement(element: PsiElement) = literal.matches(element.text)

    override fun createStringTemplate(element: PsiElement, range: TextRange): Template? = null
  }

  /** Suggestions are checked by the syntax of their brackets only: no Python code model is asked. */
  override val correctnessChecker: CorrectnessCheckerBase = object : CorrectnessCheckerBase() {
    override fun buildPsiForSemanticChecks(file: PsiFile, suggestion: String, offset: Int, prefix: String): PsiFile? = null
  }

  override fun createCodeFragment(file: PsiFile, text: String, isPhysical: Boolean): PsiFile? = null
}
