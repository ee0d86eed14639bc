// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.parsing.console;

import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.python.PyTokenTypes;

/**
 * The lexer of the Python console. The stand-in knows lines only: a line that starts with {@code %} or {@code !} is a
 * magic command, any other line one code token; each line break is a statement break.
 */
public class PythonConsoleLexer extends Lexer {
  public static final IElementType LINE = new IElementType("PY_LINE");
  private CharSequence buffer = "";
  private int start;
  private int end;
  private int bufferEnd;
  private IElementType type;

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    this.buffer = buffer;
    this.bufferEnd = endOffset;
    this.end = startOffset;
    advance();
  }

  @Override
  public void advance() {
    start = end;
    if (start >= bufferEnd) { type = null; return; }
    if (buffer.charAt(start) == '\n') { end = start + 1; type = PyTokenTypes.STATEMENT_BREAK; return; }
    while (end < bufferEnd && buffer.charAt(end) != '\n') end++;
    String line = buffer.subSequence(start, end).toString().trim();
    type = line.startsWith("%") || line.startsWith("!") ? PyConsoleTokenTypes.MAGIC_COMMAND_LINE : LINE;
  }

  @Override public IElementType getTokenType() { return type; }
  @Override public int getTokenStart() { return start; }
  @Override public int getTokenEnd() { return end; }
  @Override public CharSequence getBufferSequence() { return buffer; }
}
