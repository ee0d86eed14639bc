/*
 * Supplies the HAML page in the color settings: a sample template, the list of text attributes a
 * user can change, and the highlighter that colors the sample. The settings page lexes DEMO_TEXT
 * with the highlighter from getHighlighter and colors its tokens with the keys listed in ATTRS.
 * Ranges wrapped in attr markup instead get the key given by
 * getAdditionalHighlightingTagToDescriptorMap.
 */
package org.jetbrains.plugins.haml.highlighter;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;

import icons.HamlIcons;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.haml.HamlBundle;

public class HAMLColorsPage implements ColorSettingsPage {

  /**
   * The sample includes constructs for the entries in ATTRS: a doctype line, tags with class and
   * id shortcuts, a line continuation with trailing pipes, a comment, Ruby evaluation lines, a
   * textile filter and whitespace-removal markers. The settings page strips the attr tags before
   * display, and their name must match a key in ADDITIONAL_HIGHLIGHT_DESCRIPTORS.
   */
  private static final String DEMO_TEXT = "!!! XML\n" +
    "%html{ :xmlns => \"http://www.w3.org/1999/xhtml\", :lang => \"en\", 'xml:lang' => \"en\" }\n" +
    "  %head\n" +
    "    %title BoBlog\n" +
    "  %body\n" +
    "    #header\n" +
    "      %h1 Best |\n" +
    "     Blog ever |\n" +
    "\n" +
    "    /Some comment here\n" +
    "    #content\n" +
    "      - @entries.each do |entry|\n" +
    "        .entry\n" +
    "          %h3.title= entry.title\n" +
    "          %p.body= entry.body\n" +
    "    :textile\n" +
    "      h1. Hello World\n" +
    "    %br/\n" +
    "    %blockquote>\n" +
    "      %div\n" +
    "        Foo!\n" +
    "    %img(<attr>src=</attr>\"foo.png\" <attr>width=</attr>'200' <attr>height=</attr>'100')><\n" +
    "    %p Copyright *Bob*";

  /**
   * Each descriptor pairs a label from the HAML message bundle with a key from HAMLHighlighter. A
   * key left out of this array cannot be changed on the page, even if the highlighter uses it.
   */
  private static final AttributesDescriptor[] ATTRS = new AttributesDescriptor[] {
    new AttributesDescriptor(HamlBundle.message("color.settings.haml.tag"), HAMLHighlighter.TAG),
    new AttributesDescriptor(HamlBundle.message("color.settings.haml.tag.name"), HAMLHighlighter.TAG_NAME),
    new AttributesDescriptor(HamlBundle.message("color.settings.haml.tag.attr.key"), HAMLHighlighter.TAG_ATTR_KEY),
    new AttributesDescriptor(HamlBundle.message("color.settings.haml.class"), HAMLHighlighter.CLASS),
    new AttributesDescriptor(HamlBundle.message("color.settings.haml.id"), HAMLHighlighter.ID),
    new AttributesDescriptor(HamlBundle.message("color.settings.haml.comment"), HAMLHighlighter.COMMENT),
    new AttributesDescriptor(HamlBundle.message("color.settings.haml.xhtml"), HAMLHighlighter.XHTML),
    new AttributesDescriptor(HamlBundle.message("color.settings.haml.injected.code"), HAMLHighlighter.INJECTED_CODE),
    new AttributesDescriptor(HamlBundle.message("color.settings.haml.evaluator"), HAMLHighlighter.RUBY_START),
    new AttributesDescriptor(HamlBundle.message("color.settings.haml.text"), HAMLHighlighter.TEXT),
    new AttributesDescriptor(HamlBundle.message("color.settings.haml.line.continuation"), HAMLHighlighter.LINE_CONTINUATION),
    new AttributesDescriptor(HamlBundle.message("color.settings.haml.parenthesis"), HAMLHighlighter.PARENTHS),
    new AttributesDescriptor(HamlBundle.message("color.settings.haml.spaces.eater"), HAMLHighlighter.SPACES_EATER),
    new AttributesDescriptor(HamlBundle.message("color.settings.haml.filter"), HAMLHighlighter.FILTER),
    new AttributesDescriptor(HamlBundle.message("color.settings.haml.filter.content"), HAMLHighlighter.FILTER_CONTENT),
    new AttributesDescriptor(HamlBundle.message("color.settings.haml.string"), HAMLHighlighter.STRING),
  };

  /**
   * Highlights the attribute names marked with &lt;attr&gt; in the demo text.
   */
  private static final Map<String, TextAttributesKey> ADDITIONAL_HIGHLIGHT_DESCRIPTORS = new HashMap<String, TextAttributesKey>();
  static {
    // HAMLSyntaxHighlighter maps no token type to TAG_ATTR_KEY, so this markup is what lets the
    // sample show attribute keys in that color.
    ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("attr", HAMLHighlighter.TAG_ATTR_KEY);
  }

  @Nullable
  public Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
    return ADDITIONAL_HIGHLIGHT_DESCRIPTORS;
  }

  @NotNull
  @Override
  public String getDisplayName() {
    return HamlBundle.message("color.settings.haml.name");
  }

  @NotNull
  @Override
  public Icon getIcon() {
    return HamlIcons.Haml;
  }

  @Override
  public @NotNull AttributesDescriptor[] getAttributeDescriptors() {
    return ATTRS;
  }

  @Override
  public @NotNull ColorDescriptor[] getColorDescriptors() {
    // An empty array means the page offers only text attribute settings, with no standalone
    // colors.
    return ColorDescriptor.EMPTY_ARRAY;
  }

  @Override
  public @NotNull SyntaxHighlighter getHighlighter() {
    // A new instance on each call, and it creates a new HAMLLexer each time its lexer is
    // requested.
    return new HAMLSyntaxHighlighter();
  }

  @Override
  public @NotNull String getDemoText() {
    return DEMO_TEXT;
  }
}
