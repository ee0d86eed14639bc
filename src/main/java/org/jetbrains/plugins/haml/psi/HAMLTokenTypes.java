package org.jetbrains.plugins.haml.psi;

import com.intellij.psi.tree.IElementType;

/**
 * Token types of HAML, as HAMLLexer makes them. Attribute names and quoted values of (...) attributes are the XML
 * token types; spaces and line ends are TokenType.WHITE_SPACE.
 */
public interface HAMLTokenTypes {
  /** "%" before a tag name, "." before a class, "#" before an id. */
  IElementType TAG_START = new IElementType("TAG_START");
  /**
   * The name after "%", as div in %div.
   */
  IElementType TAG_NAME = new IElementType("TAG_NAME");
  IElementType CLASS_START = new IElementType("CLASS_START");
  /**
   * The class name after ".", as ID is the id name after "#".
   */
  IElementType CLASS = new IElementType("CLASS");
  IElementType ID_START = new IElementType("ID_START");
  IElementType ID = new IElementType("ID");
  /** The "/" that closes a tag on its own line, as in %br/. */
  IElementType CLOSE_TAG = new IElementType("CLOSE_TAG");
  /** "<" and ">" after a tag: whitespace removal inside and around it. */
  IElementType SPACE_EATER = new IElementType("SPACE_EATER");
  /** "{" "(" "[" and their closing brackets around attributes and object references. */
  IElementType OP_BRACE = new IElementType("OP_BRACE");
  /**
   * Any closing bracket. The token does not carry the bracket's kind, so pairing brackets is left
   * to whatever reads the tokens.
   */
  IElementType CL_BRACE = new IElementType("CL_BRACE");
  /** "=" between an attribute name and its value. */
  IElementType EQUALS = new IElementType("EQUALS");
  /** "-#" and the rest of its line. */
  IElementType LINE_COMMENT = new IElementType("LINE_COMMENT");
  /** Lines nested under a "-#" line. */
  IElementType HAML_COMMENT = new IElementType("HAML_COMMENT");
  /** "/" and the rest of its line. */
  IElementType HTML_COMMENT = new IElementType("HTML_COMMENT");
  /** "/[condition]" and the rest of its line. */
  IElementType CONDITIONAL_COMMENT = new IElementType("CONDITIONAL_COMMENT");
  /** A "!!!" doctype line. */
  IElementType XHTML = new IElementType("XHTML");
  /**
   * Plain text of a line. Any #{...} inside it is lexed as INJECTION_CODE.
   */
  IElementType TEXT = new IElementType("TEXT");
  /** Ruby code: after "-", "=", "~", in {...} and [...] attributes, unquoted attribute values and #{...} in text. */
  IElementType INJECTION_CODE = new IElementType("INJECTION_CODE");
  /** "-", "=", "~", "!=" or "&=" before Ruby code. */
  IElementType RUBY_CODE_MARKER = new IElementType("RUBY_CODE_MARKER");
  /** "==", "!==" or "&==" before text with #{...} interpolation. */
  IElementType RUBY_STRING_MARKER = new IElementType("RUBY_STRING_MARKER");
  /** The " |" at the end of a line that goes on on the next one. */
  IElementType LINE_CONTINUATION = new IElementType("LINE_CONTINUATION");
  /** ":name" of a filter, and the lines nested under it. */
  IElementType FILTER = new IElementType("FILTER");
  IElementType FILTER_CONTENT = new IElementType("FILTER_CONTENT");
}
