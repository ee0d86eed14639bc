/*
 * Colors HAML source token by token. The editor lexes text with HAMLLexer and calls
 * getTokenHighlights for each token type, which is looked up in the static ATTRIBUTES table.
 * Several token types share one key, so the settings page has fewer entries than there are mapped
 * types.
 */
package org.jetbrains.plugins.haml.highlighter;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.haml.lexer.HAMLLexer;
import org.jetbrains.plugins.haml.psi.HAMLTokenTypes;

public class HAMLSyntaxHighlighter extends SyntaxHighlighterBase implements HAMLTokenTypes {
  /**
   * Filled once by the static initializer below and only read afterwards; a type with no entry
   * gets no HAML coloring.
   */
  private static final Map<IElementType, TextAttributesKey> ATTRIBUTES = new HashMap<IElementType, TextAttributesKey>();
  static {
    // Tag, class and id start markers and closing tags all share the TAG key, so changing it on
    // the settings page recolors all four.
    ATTRIBUTES.put(HAMLTokenTypes.TAG_START, HAMLHighlighter.TAG);
    ATTRIBUTES.put(HAMLTokenTypes.CLOSE_TAG, HAMLHighlighter.TAG);
    ATTRIBUTES.put(HAMLTokenTypes.TAG_NAME, HAMLHighlighter.TAG_NAME);
    ATTRIBUTES.put(HAMLTokenTypes.EQUALS, HAMLHighlighter.TAG_NAME);

    ATTRIBUTES.put(HAMLTokenTypes.CLASS, HAMLHighlighter.CLASS);
    ATTRIBUTES.put(HAMLTokenTypes.CLASS_START, HAMLHighlighter.TAG);

    ATTRIBUTES.put(HAMLTokenTypes.ID, HAMLHighlighter.ID);
    ATTRIBUTES.put(HAMLTokenTypes.ID_START, HAMLHighlighter.TAG);

    ATTRIBUTES.put(HAMLTokenTypes.LINE_COMMENT, HAMLHighlighter.COMMENT);
    ATTRIBUTES.put(HAMLTokenTypes.CONDITIONAL_COMMENT, HAMLHighlighter.COMMENT);
    ATTRIBUTES.put(HAMLTokenTypes.HTML_COMMENT, HAMLHighlighter.COMMENT);
    ATTRIBUTES.put(HAMLTokenTypes.HAML_COMMENT, HAMLHighlighter.COMMENT);

    ATTRIBUTES.put(HAMLTokenTypes.XHTML, HAMLHighlighter.XHTML);

    ATTRIBUTES.put(HAMLTokenTypes.TEXT, HAMLHighlighter.TEXT);

    ATTRIBUTES.put(HAMLTokenTypes.INJECTION_CODE, HAMLHighlighter.INJECTED_CODE);

    ATTRIBUTES.put(HAMLTokenTypes.LINE_CONTINUATION, HAMLHighlighter.LINE_CONTINUATION);

    ATTRIBUTES.put(HAMLTokenTypes.RUBY_CODE_MARKER, HAMLHighlighter.RUBY_START);
    ATTRIBUTES.put(HAMLTokenTypes.RUBY_STRING_MARKER, HAMLHighlighter.RUBY_START);

    ATTRIBUTES.put(HAMLTokenTypes.FILTER, HAMLHighlighter.FILTER);
    ATTRIBUTES.put(HAMLTokenTypes.FILTER_CONTENT, HAMLHighlighter.FILTER_CONTENT);

    // Attribute values lexed as XML tokens, together with their quote delimiters, are colored as
    // HAML strings, as with the quoted file name in the sample img tag.
    ATTRIBUTES.put(XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER, HAMLHighlighter.STRING);
    ATTRIBUTES.put(XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER, HAMLHighlighter.STRING);
    ATTRIBUTES.put(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, HAMLHighlighter.STRING);

    ATTRIBUTES.put(HAMLTokenTypes.OP_BRACE, HAMLHighlighter.PARENTHS);
    ATTRIBUTES.put(HAMLTokenTypes.CL_BRACE, HAMLHighlighter.PARENTHS);

    ATTRIBUTES.put(HAMLTokenTypes.SPACE_EATER, HAMLHighlighter.SPACES_EATER);
  }

  @NotNull
  public TextAttributesKey[] getTokenHighlights(final IElementType type) {
    // For a type with no entry, get returns null and pack turns null into an empty array, so the
    // result is never null.
    return pack(ATTRIBUTES.get(type));
  }

  @NotNull
  public Lexer getHighlightingLexer() {
    // A new lexer on each call, because a lexer keeps its position between tokens.
    return new HAMLLexer();
  }
}
