/*
 * Highlights Jupyter text by running the template lexer and colouring only the cell marker tokens.
 */
package org.jetbrains.plugins.notebooks.jupyter

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import org.jetbrains.plugins.notebooks.jupyter.editor.colors.CELL_MARKER
import org.jetbrains.plugins.notebooks.jupyter.lexer.JupyterTemplateLexer
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterTypes

class JupyterSyntaxHighlighter : SyntaxHighlighterBase() {
  override fun getTokenHighlights(tokenType: IElementType?): Array<TextAttributesKey> {
    // Raw, code and markdown markers all share the CELL_MARKER attributes, and every other token
    // gets no attributes from this highlighter.
    return if (tokenType in CELL_TOKENS) arrayOf(CELL_MARKER) else TextAttributesKey.EMPTY_ARRAY
  }

  /**
   * Creates a new lexer on each call, so separate highlighting passes share no lexer state.
   */
  override fun getHighlightingLexer() = JupyterTemplateLexer()

  companion object {
    private val CELL_TOKENS = TokenSet.create(
      JupyterTypes.RAW_MARKER,
      JupyterTypes.CODE_MARKER,
      JupyterTypes.MARKDOWN_MARKER
    )
  }
}
