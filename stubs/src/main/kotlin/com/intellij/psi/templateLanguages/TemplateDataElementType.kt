// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.templateLanguages

import com.intellij.lang.Language
import com.intellij.lexer.Lexer
import com.intellij.lexer.start
import com.intellij.psi.tree.IElementType

/**
 * The template data of a template file: the text of [templateElementType] tokens, with the rest marked as
 * [outerElementType].
 */
open class TemplateDataElementType(
  debugName: String,
  language: Language?,
  val templateElementType: IElementType,
  val outerElementType: IElementType,
) : IElementType(debugName, language) {
  /** Patches the text that stands for an outer-language range in the template data. */
  interface OuterLanguageRangePatcher {
    fun getTextForOuterLanguageInsertionRange(templateDataElementType: TemplateDataElementType, outerElementText: CharSequence): String?
  }

  /** The ranges of [sourceCode] that are not template data, as [baseLexer] splits it. */
  protected open fun collectTemplateModifications(sourceCode: CharSequence, baseLexer: Lexer): TemplateDataModifications {
    val modifications = TemplateDataModifications()
    baseLexer.start(sourceCode)
    while (baseLexer.tokenType != null) {
      if (baseLexer.tokenType != templateElementType) modifications.outerRanges.add(baseLexer.tokenStart until baseLexer.tokenEnd)
      baseLexer.advance()
    }
    return modifications
  }

  protected open fun isInsertionToken(tokenType: IElementType?, tokenSequence: CharSequence): Boolean = false
}
