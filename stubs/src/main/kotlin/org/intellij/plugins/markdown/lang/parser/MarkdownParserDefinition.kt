// Stand-in for the host IDE's API: holds only what this project calls.
package org.intellij.plugins.markdown.lang.parser

import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.lang.ParserDefinition
import com.intellij.lang.PsiBuilder
import com.intellij.lang.PsiParser
import com.intellij.lexer.Lexer
import com.intellij.openapi.project.Project
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.source.PsiFileImpl
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.IFileElementType
import com.intellij.psi.tree.TokenSet
import org.intellij.plugins.markdown.lang.MarkdownLanguage

/**
 * The parser definition of Markdown. The stand-in knows lines only: an ATX header line (`#` to `######` and a space)
 * is one [ATX_HEADER] token, any other line one [TEXT] token, each line break an [EOL]; they stand under the file.
 */
class MarkdownParserDefinition : ParserDefinition {
  override fun createLexer(project: Project?): Lexer = object : Lexer() {
    private var buffer: CharSequence = ""
    private var start = 0
    private var end = 0
    override var bufferEnd = 0
    private var type: IElementType? = null

    override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
      this.buffer = buffer
      bufferEnd = endOffset
      end = startOffset
      advance()
    }

    override fun advance() {
      start = end
      if (start >= bufferEnd) { type = null; return }
      if (buffer[start] == '\n') { end = start + 1; type = EOL; return }
      while (end < bufferEnd && buffer[end] != '\n') end++
      type = if (HEADER.matchesAt(buffer.subSequence(start, end), 0)) ATX_HEADER else TEXT
    }

    override val tokenType: IElementType? get() = type
    override val tokenStart: Int get() = start
    override val tokenEnd: Int get() = end
    override val bufferSequence: CharSequence get() = buffer
  }

  /**
   * Only the file node is built here; each line's token lies flat under it, unlike the Markdown
   * plug-in, whose parser builds nested elements such as headers and paragraphs.
   */
  override fun createParser(project: Project?): PsiParser = PsiParser { root, builder ->
    val marker = builder.mark()
    while (!builder.eof()) builder.advanceLexer()
    marker.done(root)
    builder.treeBuilt
  }

  override fun getFileNodeType(): IFileElementType = FILE
  override fun getCommentTokens(): TokenSet = TokenSet.EMPTY
  override fun getStringLiteralElements(): TokenSet = TokenSet.EMPTY
  /**
   * Any composite node throws in this stub, unlike the Markdown plug-in, which turns its headers,
   * lists and paragraphs into PSI elements.
   */
  override fun createElement(node: ASTNode): PsiElement = throw UnsupportedOperationException("no composite Markdown elements: $node")

  override fun createFile(viewProvider: FileViewProvider): PsiFile = object : PsiFileImpl(viewProvider.manager.project, viewProvider.virtualFile) {
    override val language: Language get() = MarkdownLanguage
    override val viewProvider: FileViewProvider get() = viewProvider
  }

  companion object {
    @JvmField val ATX_HEADER = IElementType("ATX_HEADER", MarkdownLanguage)
    @JvmField val TEXT = IElementType("TEXT", MarkdownLanguage)
    @JvmField val EOL = IElementType("EOL", MarkdownLanguage)
    private val FILE = IFileElementType(MarkdownLanguage)
    private val HEADER = Regex(" {0,3}#{1,6}(\\s|$)")
  }
}
