package org.jetbrains.plugins.notebooks.core.impl.lexer

import com.intellij.lexer.Lexer
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import org.jetbrains.plugins.notebooks.core.api.psi.NotebookCellType

/**
 * Joins each run of cell content tokens ([tokenSet]) of [jupyterLexer] into one source token, whose type follows the
 * cell's type ([cellTypeToIElementMapping], else [defaultIElementType]); markers pass through as they are.
 */
abstract class NotebookTemplateLexer(
  private val jupyterLexer: NotebookCellTypeAwareLexer,
  private val tokenSet: TokenSet,
) : Lexer() {
  abstract val defaultIElementType: IElementType
  abstract val cellTypeToIElementMapping: Map<NotebookCellType, IElementType>

  private var type: IElementType? = null
  private var start = 0
  private var end = 0
  private var tokenState = 0

  override val tokenType: IElementType? get() = type
  override val tokenStart: Int get() = start
  override val tokenEnd: Int get() = end
  override val bufferSequence: CharSequence get() = jupyterLexer.bufferSequence
  override val state: Int get() = tokenState

  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    jupyterLexer.start(buffer, startOffset, endOffset, initialState)
    locateToken()
  }

  override fun advance() = locateToken()

  private fun locateToken() {
    // The state is read before the run is consumed, so restarting here with it gives this token's
    // cell type.
    tokenState = jupyterLexer.state
    val first = jupyterLexer.tokenType
    start = jupyterLexer.tokenStart
    end = jupyterLexer.tokenEnd
    type = first
    // A null type means the end of the range, so there is nothing to join.
    if (first == null) return
    if (first in tokenSet) {
      // The type is taken before the lexer moves past the run: a marker after it starts the next cell.
      var cellType = jupyterLexer.currentCellType
      // Example: content tokens 0..4, 4..9 and 9..12 become one token 0..12, and the lexer then
      // stands on the token after them.
      while (jupyterLexer.tokenType in tokenSet) {
        end = jupyterLexer.tokenEnd
        cellType = jupyterLexer.currentCellType
        jupyterLexer.advance()
      }
      type = cellTypeToIElementMapping[cellType] ?: defaultIElementType
    }
    else {
      // A marker is a single token. Advance so the next call starts after it.
      jupyterLexer.advance()
    }
  }
}
