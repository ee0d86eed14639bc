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

  /**
   * The tree of the template data of [text], at the text's own offsets: each outer range is one [outerElementType]
   * token, the rest is lexed and parsed by the data language's [definition].
   */
  fun parseContents(text: CharSequence, baseLexer: Lexer, definition: com.intellij.lang.ParserDefinition, project: com.intellij.openapi.project.Project?): com.intellij.lang.ASTNode {
    val outer = collectTemplateModifications(text, baseLexer).outerRanges.sortedBy { it.first }
    val dataLexer = definition.createLexer(project)
    val lexer = object : Lexer() {
      private var buffer: CharSequence = ""
      private var start = 0
      private var end = 0
      private var type: IElementType? = null
      private var dataEnd = -1

      override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
        this.buffer = buffer
        end = startOffset
        advance()
      }

      override fun advance() {
        if (dataEnd >= 0) {
          dataLexer.advance()
          if (dataLexer.tokenType != null) { take(); return }
          end = dataEnd
          dataEnd = -1
        }
        start = end
        if (start >= buffer.length) { type = null; return }
        val range = outer.firstOrNull { start in it }
        if (range != null) { end = range.last + 1; type = outerElementType; return }
        dataEnd = outer.firstOrNull { it.first > start }?.first ?: buffer.length
        dataLexer.start(buffer, start, dataEnd, 0)
        take()
      }

      private fun take() {
        start = dataLexer.tokenStart
        end = dataLexer.tokenEnd
        type = dataLexer.tokenType
      }

      override val tokenType: IElementType? get() = type
      override val tokenStart: Int get() = start
      override val tokenEnd: Int get() = end
      override val bufferSequence: CharSequence get() = buffer
    }
    val builder = com.intellij.lang.impl.PsiBuilderImpl(definition, lexer, text)
    return definition.createParser(project).parse(definition.fileNodeType, builder)
  }
}
