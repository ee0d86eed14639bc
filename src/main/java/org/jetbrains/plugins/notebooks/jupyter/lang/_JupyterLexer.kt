package org.jetbrains.plugins.notebooks.jupyter.lang

import com.intellij.lexer.FlexLexer
import com.intellij.psi.tree.IElementType
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterTemplateTypes
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterTypes

/**
 * The cell lexer of percent-format notebook text. A line that starts with `#%%` is a cell marker, its line break included:
 * `#%% md` a markdown one, `#%% raw` a raw one, any other (`#%%`, `#%% sql`, a cell name) a code one. On the first line
 * of a cell, a `%%name` word is a cell magic. Line breaks are NEWLINE, the rest of each line is ANY.
 */
@Suppress("ClassName")
class _JupyterLexer : FlexLexer {
  private var buffer: CharSequence = ""
  private var end = 0
  private var tokenStart = 0
  private var tokenEnd = 0
  private var state = YYINITIAL

  override fun reset(buf: CharSequence, start: Int, end: Int, initialState: Int) {
    buffer = buf
    this.end = end
    tokenStart = start
    tokenEnd = start
    state = initialState
  }

  override fun yystate(): Int = state

  override fun yybegin(state: Int) {
    this.state = state
  }

  override fun getTokenStart(): Int = tokenStart

  override fun getTokenEnd(): Int = tokenEnd

  override fun advance(): IElementType? {
    tokenStart = tokenEnd
    if (tokenStart >= end) return null
    // A marker counts only at the start of a line, which is offset 0 or just after a line break.
    val lineStart = tokenStart == 0 || buffer[tokenStart - 1] == '\n'
    // The offset of the next line break, or the end of the range when the last line has none.
    val lineEnd = (tokenStart until end).firstOrNull { buffer[it] == '\n' } ?: end
    return when {
      // A line break is a token of its own and leaves CELL_START, so a cell whose first line is
      // empty can have no cell magic.
      buffer[tokenStart] == '\n' -> {
        tokenEnd = tokenStart + 1
        state = YYINITIAL
        JupyterTemplateTypes.NEWLINE
      }
      lineStart && buffer.startsWith(MARKER, tokenStart) -> {
        // The marker takes its line break too, so the next token starts the cell's first line.
        tokenEnd = if (lineEnd < end) lineEnd + 1 else end
        state = CELL_START
        // Spaces around the kind are ignored: `#%%  md ` is markdown, while `#%% mdx` is code.
        when (buffer.subSequence(tokenStart + MARKER.length, lineEnd).trim()) {
          "md" -> JupyterTypes.MARKDOWN_MARKER
          "raw" -> JupyterTypes.RAW_MARKER
          else -> JupyterTypes.CODE_MARKER
        }
      }
      // The magic ends at the first whitespace: `%%time x = 1` gives CELL_MAGIC `%%time`, then ANY
      // ` x = 1`.
      state == CELL_START && buffer.startsWith("%%", tokenStart) -> {
        tokenEnd = (tokenStart until lineEnd).firstOrNull { buffer[it].isWhitespace() } ?: lineEnd
        state = YYINITIAL
        JupyterTypes.CELL_MAGIC
      }
      else -> {
        // Runs to the line break and stops before it.
        tokenEnd = lineEnd
        state = YYINITIAL
        JupyterTypes.ANY
      }
    }
  }

  companion object {
    const val YYINITIAL = 0
    /** Just after a cell marker, where a cell magic may stand. */
    const val CELL_START = 1
    private const val MARKER = "#%%"
  }
}
