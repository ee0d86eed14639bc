package org.jetbrains.plugins.haml.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.haml.psi.HAMLTokenTypes;

/**
 * Splits HAML text into HAMLTokenTypes, line by line. A line is a tag (%name, .class, #id, then {...}, (...) or [...]
 * attributes, "&lt;" "&gt;" "/", then Ruby code after "=" or text), a Ruby line ("-", "=", "~"), a comment ("-#", "/"),
 * a doctype ("!!!"), a filter (":name") or text. Lines nested deeper than a "-#" or filter line belong to it; the
 * lines after one that ends in " |" go on with its text or code while they end so too. The whole range is split when the lexer starts.
 */
public class HAMLLexer extends Lexer implements HAMLTokenTypes {
  private CharSequence buffer = "";
  private int startOffset;
  private int endOffset;
  /**
   * types and ends are parallel: token i ends at ends[i] and starts where token i-1 ended, or at
   * startOffset.
   */
  private final List<IElementType> types = new ArrayList<>();
  private final List<Integer> ends = new ArrayList<>();
  /**
   * The current token; equals types.size() once all tokens are passed.
   */
  private int index;

  /** The type of the lines nested under a "-#" or filter line, and that line's indent. */
  private @Nullable IElementType blockType;
  private int blockIndent;
  /** The type of the content that a line ending in " |" leaves to the next one. */
  private @Nullable IElementType continued;

  /**
   * initialState is not used: every start splits the whole range from its first line, with no
   * block or continuation open.
   */
  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    this.buffer = buffer;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
    types.clear();
    ends.clear();
    index = 0;
    blockType = null;
    continued = null;
    int pos = startOffset;
    while (pos < endOffset) {
      // line always returns a position past pos, so the loop ends.
      pos = line(pos);
    }
  }

  @Override
  public @Nullable IElementType getTokenType() {
    return index < types.size() ? types.get(index) : null;
  }

  @Override
  public int getTokenStart() {
    return index == 0 ? startOffset : ends.get(Math.min(index, ends.size()) - 1);
  }

  @Override
  public int getTokenEnd() {
    return index < ends.size() ? ends.get(index) : endOffset;
  }

  @Override
  public @NotNull CharSequence getBufferSequence() {
    return buffer;
  }

  @Override
  public int getState() {
    // Only the first token reports the initial state 0, so relexing restarts from the range start.
    return index == 0 ? 0 : 1;
  }

  @Override
  public int getBufferEnd() {
    return endOffset;
  }

  @Override
  public void advance() {
    if (index < types.size()) index++;
  }

  /** Splits the line at pos; returns the start of the next one. */
  private int line(int pos) {
    int lineEnd = lineEnd(pos);
    int content = skipSpaces(pos, lineEnd);
    add(TokenType.WHITE_SPACE, content);
    // A blank line ends a continuation but not a "-#" or filter block, so blank lines inside the
    // body keep it going.
    if (content == lineEnd) {
      continued = null;
      return newline(lineEnd);
    }
    // Indent is counted in characters: a tab weighs as much as a space.
    int indent = content - pos;
    // Deeper lines are the block's body, one token each, whatever they contain.
    if (blockType != null && indent > blockIndent) {
      add(blockType, trimEnd(content, lineEnd));
      return newline(lineEnd);
    }
    blockType = null;
    // A continued line must itself end in " |"; otherwise it is lexed afresh.
    if (continued != null && continues(content, lineEnd)) {
      return rest(continued, content, lineEnd);
    }
    char c = buffer.charAt(content);
    // Tested in this order: "-#" before the "-" branch, which would read it as Ruby code.
    if (startsWith(content, "!!!")) {
      add(XHTML, trimEnd(content, lineEnd));
    }
    else if (startsWith(content, "-#")) {
      add(LINE_COMMENT, trimEnd(content, lineEnd));
      block(HAML_COMMENT, indent);
    }
    else if (c == '/') {
      add(startsWith(content, "/[") ? CONDITIONAL_COMMENT : HTML_COMMENT, trimEnd(content, lineEnd));
    }
    else if (c == ':' && nameEnd(content + 1, lineEnd) > content + 1) {
      // Reached only with a name after the colon; a bare colon falls to text.
      add(FILTER, trimEnd(content, lineEnd));
      block(FILTER_CONTENT, indent);
    }
    else if ((c == '%' || c == '.' || c == '#') && nameEnd(content + 1, lineEnd) > content + 1) {
      // Reached only with a name after the mark; a lone %, . or # falls to text.
      return tag(content, lineEnd);
    }
    else if (c == '-') {
      add(RUBY_CODE_MARKER, content + 1);
      return rest(INJECTION_CODE, content + 1, lineEnd);
    }
    else if (c == '\\') {
      // The backslash stays in the TEXT token.
      return rest(TEXT, content, lineEnd);
    }
    else {
      return afterTag(content, lineEnd);
    }
    return newline(lineEnd);
  }

  /** A tag: its name, classes and ids, attributes, then what follows them. */
  private int tag(int pos, int lineEnd) {
    while (pos < lineEnd) {
      char c = buffer.charAt(pos);
      int nameEnd = nameEnd(pos + 1, lineEnd);
      // Example: "%div.a#b" gives TAG_START, TAG_NAME "div", CLASS_START, CLASS "a", ID_START, ID
      // "b".
      if ((c != '%' && c != '.' && c != '#') || nameEnd == pos + 1) break;
      add(c == '%' ? TAG_START : c == '.' ? CLASS_START : ID_START, pos + 1);
      add(c == '%' ? TAG_NAME : c == '.' ? CLASS : ID, nameEnd);
      pos = nameEnd;
    }
    while (pos < lineEnd) {
      char c = buffer.charAt(pos);
      if (c == '{') pos = rubyAttributes(pos, '}');
      else if (c == '[') pos = rubyAttributes(pos, ']');
      else if (c == '(') pos = htmlAttributes(pos);
      else break;
      // Attributes may run over several lines, so the line end is found again from where they
      // stopped.
      lineEnd = lineEnd(pos);
    }
    // Any run of < and > becomes one SPACE_EATER token.
    int eaters = pos;
    while (eaters < lineEnd && (buffer.charAt(eaters) == '<' || buffer.charAt(eaters) == '>')) eaters++;
    add(SPACE_EATER, eaters);
    pos = eaters;
    if (pos < lineEnd && buffer.charAt(pos) == '/') {
      add(CLOSE_TAG, ++pos);
    }
    return afterTag(pos, lineEnd);
  }

  /** What follows a tag, or starts a line: Ruby code after its marker, text after "==", or plain text. */
  private int afterTag(int pos, int lineEnd) {
    int marker = pos;
    // A leading ! or & counts only before = or ==; otherwise the text starts at pos, mark
    // included. "~" takes no such mark.
    if (marker < lineEnd && (buffer.charAt(marker) == '!' || buffer.charAt(marker) == '&')) marker++;
    // "==" is tested before "=", which it begins with.
    if (startsWith(marker, "==")) {
      add(RUBY_STRING_MARKER, marker + 2);
      return rest(TEXT, marker + 2, lineEnd);
    }
    if (startsWith(marker, "=") || (marker == pos && startsWith(pos, "~"))) {
      add(RUBY_CODE_MARKER, marker + 1);
      return rest(INJECTION_CODE, marker + 1, lineEnd);
    }
    return rest(TEXT, pos, lineEnd);
  }

  /** The rest of a line as text or code, with its " |" continuation; then the line's end. */
  private int rest(IElementType type, int pos, int lineEnd) {
    pos = skipSpaces(pos, lineEnd);
    add(TokenType.WHITE_SPACE, pos);
    int end = trimEnd(pos, lineEnd);
    // Cleared first, so only a line ending in " |" hands its type to the next.
    continued = null;
    // Example: "foo |" gives "foo", a white space, then LINE_CONTINUATION for the bar.
    if (continues(pos, end)) {
      continued = type;
      int bar = end - 1;
      end = trimEnd(pos, bar);
      content(type, pos, end);
      add(TokenType.WHITE_SPACE, bar);
      add(LINE_CONTINUATION, bar + 1);
    }
    else {
      content(type, pos, end);
    }
    return newline(lineEnd);
  }

  /** Whether the text ends in " |": it and the lines after it that end so are one line. */
  private boolean continues(int pos, int end) {
    end = trimEnd(pos, end);
    // The bar needs white space before it: "a |" continues, "a|" and "|" do not.
    return end - pos >= 2 && buffer.charAt(end - 1) == '|' && Character.isWhitespace(buffer.charAt(end - 2));
  }

  /** Text with its #{...} interpolations as code, or code as it is. */
  private void content(IElementType type, int pos, int end) {
    // Only text has interpolations; code stays one token.
    while (type == TEXT && pos < end) {
      int interpolation = indexOf("#{", pos, end);
      if (interpolation < 0) break;
      int close = closing(interpolation + 1, '}', end);
      if (close < 0) break;
      add(TEXT, interpolation);
      // The whole #{...}, markers included, is one INJECTION_CODE token; an unclosed one leaves
      // the rest as text.
      add(INJECTION_CODE, close + 1);
      pos = close + 1;
    }
    add(type, end);
  }

  /** {...} or [...]: Ruby code between braces, which may go on over several lines. */
  private int rubyAttributes(int pos, char close) {
    add(OP_BRACE, pos + 1);
    // Searched to the end of the range, not the line, so attributes may span lines; when unclosed,
    // the rest of the line is code with no closing brace.
    int end = closing(pos, close, endOffset);
    if (end < 0) {
      int lineEnd = lineEnd(pos);
      add(INJECTION_CODE, lineEnd);
      return lineEnd;
    }
    add(INJECTION_CODE, end);
    add(CL_BRACE, end + 1);
    return end + 1;
  }

  /** (name="value" name=code ...): HTML-style attributes, which may go on over several lines. */
  private int htmlAttributes(int pos) {
    add(OP_BRACE, ++pos);
    while (pos < endOffset) {
      int start = pos;
      while (pos < endOffset && Character.isWhitespace(buffer.charAt(pos))) pos++;
      add(TokenType.WHITE_SPACE, pos);
      if (pos == endOffset) break;
      char c = buffer.charAt(pos);
      if (c == ')') {
        add(CL_BRACE, ++pos);
        break;
      }
      int nameEnd = nameEnd(pos, endOffset);
      // types is never empty here, as OP_BRACE was just added. Right after EQUALS a bare word is a
      // value: in (a=b), b is code.
      if (nameEnd > pos && types.get(types.size() - 1) != EQUALS) {
        add(XmlTokenType.XML_NAME, pos = nameEnd);
      }
      else if (c == '=') {
        add(EQUALS, ++pos);
      }
      else if (c == '"' || c == '\'') {
        add(XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER, ++pos);
        // A quoted value must close on its own line; when it doesn't, the rest of the line is the
        // value.
        int quote = indexOf(String.valueOf(c), pos, lineEnd(pos));
        if (quote < 0) {
          add(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, pos = lineEnd(pos));
        }
        else {
          add(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, quote);
          add(XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER, pos = quote + 1);
        }
      }
      else {
        int end = pos;
        while (end < endOffset && !Character.isWhitespace(buffer.charAt(end)) && buffer.charAt(end) != ')') end++;
        add(INJECTION_CODE, pos = end);
      }
      // An iteration that moved nothing ends the loop, so it cannot spin.
      if (pos == start) break;
    }
    return pos;
  }

  private void block(IElementType type, int indent) {
    blockType = type;
    blockIndent = indent;
  }

  /** The trailing spaces and the line break as one white space token; returns the next line's start. */
  private int newline(int lineEnd) {
    // The last line may have no line break, hence the cap at endOffset.
    int next = Math.min(lineEnd + 1, endOffset);
    add(TokenType.WHITE_SPACE, next);
    return next;
  }

  /** Adds a token from the end of the last one up to end; nothing when it would be empty. */
  private void add(IElementType type, int end) {
    int start = ends.isEmpty() ? startOffset : ends.get(ends.size() - 1);
    // Empty tokens are dropped, so callers may pass an end they have not checked.
    if (end <= start) return;
    // Adjacent white space is merged into one token.
    if (!types.isEmpty() && type == TokenType.WHITE_SPACE && types.get(types.size() - 1) == TokenType.WHITE_SPACE) {
      ends.set(ends.size() - 1, end);
      return;
    }
    types.add(type);
    ends.add(end);
  }

  /** The offset of the bracket that closes the one at open, skipping quoted strings and nested brackets; -1 if none. */
  private int closing(int open, char close, int end) {
    char opening = buffer.charAt(open);
    // Depth counts the bracket at open itself, so the match is where it falls back to 0; a quote
    // skips to the same quote, and an unclosed one means no match. Example: in {a: '}'} the last
    // brace matches.
    int depth = 0;
    for (int i = open; i < end; i++) {
      char c = buffer.charAt(i);
      if (c == '"' || c == '\'') {
        int quote = indexOf(String.valueOf(c), i + 1, end);
        if (quote < 0) return -1;
        i = quote;
      }
      else if (c == opening) depth++;
      else if (c == close && --depth == 0) return i;
    }
    return -1;
  }

  private int lineEnd(int pos) {
    int newline = indexOf("\n", pos, endOffset);
    return newline < 0 ? endOffset : newline;
  }

  /**
   * Only space, tab and CR, never the line break, so this stays within the line.
   */
  private int skipSpaces(int pos, int end) {
    while (pos < end && (buffer.charAt(pos) == ' ' || buffer.charAt(pos) == '\t' || buffer.charAt(pos) == '\r')) pos++;
    return pos;
  }

  /**
   * Unlike skipSpaces, any white space is trimmed, the line break included.
   */
  private int trimEnd(int start, int end) {
    while (end > start && Character.isWhitespace(buffer.charAt(end - 1))) end--;
    return end;
  }

  private int nameEnd(int pos, int end) {
    while (pos < end && (Character.isLetterOrDigit(buffer.charAt(pos)) || "_-:".indexOf(buffer.charAt(pos)) >= 0)) pos++;
    return pos;
  }

  private boolean startsWith(int pos, String prefix) {
    // Bounded by endOffset, not the line end.
    if (pos + prefix.length() > endOffset) return false;
    for (int i = 0; i < prefix.length(); i++) {
      if (buffer.charAt(pos + i) != prefix.charAt(i)) return false;
    }
    return true;
  }

  private int indexOf(String text, int from, int end) {
    for (int i = from; i + text.length() <= end; i++) {
      if (startsWith(i, text)) return i;
    }
    return -1;
  }
}
