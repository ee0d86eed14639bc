/*
 * Formats whitespace in Jupyter files by handing each decision to the language around it. Checking
 * goes to the strategy of the start element's language. Adjustment goes to the strategy of the
 * node after the whitespace. The text stays unchanged when that node, its language or its strategy
 * is missing, or when the node is Jupyter itself.
 */
package org.jetbrains.plugins.notebooks.jupyter.formatter

import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.formatter.LanguageWhiteSpaceFormattingStrategy
import com.intellij.psi.formatter.WhiteSpaceFormattingStrategyAdapter
import com.intellij.psi.formatter.WhiteSpaceFormattingStrategyFactory
import org.jetbrains.plugins.notebooks.jupyter.JupyterLanguage

class JupyterWhiteSpaceFormattingStrategy : WhiteSpaceFormattingStrategyAdapter() {
  /**
   * Returning true makes this strategy take the place of the default one instead of adding to it.
   */
  override fun replaceDefaultStrategy(): Boolean = true

  /**
   * With a known language the result comes entirely from that language's strategy, and only a null
   * language falls back to the adapter's own check.
   */
  override fun check(startElementLanguage: Language?, text: CharSequence, start: Int, end: Int): Int {
    startElementLanguage?.let {
      val languageStrategy = WhiteSpaceFormattingStrategyFactory.getStrategy(it)
      return languageStrategy.check(it, text, start, end)
    }
    return super.check(null, text, start, end)
  }

  override fun adjustWhiteSpaceIfNecessary(
    whiteSpaceText: CharSequence,
    text: CharSequence,
    startOffset: Int,
    endOffset: Int,
    codeStyleSettings: CodeStyleSettings?,
    nodeAfter: ASTNode?
  ): CharSequence {
    // A missing following node, or one without PSI, leaves no language to ask, so the whitespace
    // is returned as it is.
    val nodeLanguage = nodeAfter?.psi?.language ?: return whiteSpaceText

    // whitespace before a Jupyter node is left untouched
    if (nodeLanguage == JupyterLanguage)
      return whiteSpaceText

    // A language with no registered strategy also keeps the original whitespace through the elvis
    // fallback.
    return LanguageWhiteSpaceFormattingStrategy.INSTANCE.forLanguage(nodeLanguage)?.let { languageStrategy ->
      languageStrategy.adjustWhiteSpaceIfNecessary(whiteSpaceText, text, startOffset, endOffset, codeStyleSettings, nodeAfter)
    } ?: whiteSpaceText
  }
}
