/*
 * Tests the HAML highlighting lexer, the colour settings page and the filter for injected-language
 * errors. A local helper runs the lexer over a text, checks that the tokens cover it without gaps,
 * and turns each token that is not blank into "type text keys". The lexer tests check tags,
 * comments, filters, line continuations, interpolation and attributes. The page test checks that
 * the demo text produces every listed key but one. The last test builds a tiny PSI tree by hand to
 * see which injected errors are hidden.
 */
package org.jetbrains.plugins.haml.highlighter

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiLanguageInjectionHost
import org.jetbrains.plugins.haml.HAMLLanguage
import org.jetbrains.plugins.haml.psi.impl.HAMLTagImpl
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class HAMLHighlightingTest {
  /** "type text keys" of each token but white space. */
  private fun highlight(text: String): List<String> {
    val highlighter = HAMLSyntaxHighlighter()
    val lexer = highlighter.getHighlightingLexer()
    lexer.start(text, 0, text.length)
    val tokens = ArrayList<String>()
    var end = 0
    // The lexer reports a null token type once it has passed the end of the text.
    while (lexer.tokenType != null) {
      // Each token must start exactly where the one before it ended, so a gap or an overlap in the
      // lexer fails here.
      assertEquals(end, lexer.tokenStart)
      end = lexer.tokenEnd
      // Blank tokens still move `end` forward but are not listed; trim drops the trailing space
      // when a token has no colour key, as in "XML_NAME lang".
      if (lexer.tokenText.isNotBlank()) tokens.add("${lexer.tokenType} ${lexer.tokenText} ${highlighter.getTokenHighlights(lexer.tokenType).joinToString()}".trim())
      lexer.advance()
    }
    // The last token must end at the text's length, so a lexer that stops early fails.
    assertEquals(text.length, end)
    return tokens
  }

  @Test
  fun `a tag line comes out as tokens with their colour keys`() {
    // The expected tokens follow the source from left to right: tag, class, id, parenthesised
    // attribute with quoted value, the `<>` whitespace eater, then `=` with Ruby code after it.
    assertEquals(listOf("TAG_START % HAML_TAG", "TAG_NAME p HAML_TAG_NAME", "CLASS_START . HAML_TAG", "CLASS intro HAML_CLASS",
                        "ID_START # HAML_TAG", "ID top HAML_ID", "OP_BRACE ( HAML_PARENTHS", "XML_NAME lang",
                        "EQUALS = HAML_TAG_NAME", "XML_ATTRIBUTE_VALUE_START_DELIMITER \" HAML_STRING",
                        "XML_ATTRIBUTE_VALUE_TOKEN en HAML_STRING", "XML_ATTRIBUTE_VALUE_END_DELIMITER \" HAML_STRING",
                        "CL_BRACE ) HAML_PARENTHS", "SPACE_EATER <> HAML_SPACES_EATER", "RUBY_CODE_MARKER = HAML_RUBY_START",
                        "INJECTION_CODE @intro HAML_INJECTED_CODE"),
                 highlight("%p.intro#top(lang=\"en\")<>= @intro\n"))
  }

  @Test
  fun `lines nested under a silent comment or a filter belong to it until the indent comes back`() {
    // The indented `%p hidden` under `-#` becomes comment text, and `p { color: red }` under
    // `:css` becomes filter content. `%br/` at column 0 ends the filter. substringBeforeLast keeps
    // a token unchanged when it has no key, and otherwise strips only its last key.
    assertEquals(listOf("LINE_COMMENT -# note", "HAML_COMMENT %p hidden", "FILTER :css", "FILTER_CONTENT p { color: red }",
                        "TAG_START %", "TAG_NAME br", "CLOSE_TAG /"),
                 highlight("-# note\n  %p hidden\n\n:css\n  p { color: red }\n%br/").map { it.substringBeforeLast(" HAML_") })
  }

  @Test
  fun `text goes on over lines that end in a bar, and interpolates code`() {
    // `#{…}` is lexed as injected code inside text. A trailing `|` carries the text on to the next
    // line. `-` and `==` start code and string lines. The backslash escape keeps `\- plain` as
    // text.
    assertEquals(listOf("TEXT Hi ", "INJECTION_CODE #{name}", "LINE_CONTINUATION |", "TEXT there", "LINE_CONTINUATION |",
                        "RUBY_CODE_MARKER -", "INJECTION_CODE x.each do |y|", "RUBY_STRING_MARKER ==", "TEXT n=",
                        "INJECTION_CODE #{n}", "HTML_COMMENT / c", "CONDITIONAL_COMMENT /[if IE]", "XHTML !!! 5", "TEXT \\- plain"),
                 highlight("Hi #{name} |\n  there |\n- x.each do |y|\n== n=#{n}\n/ c\n/[if IE]\n!!! 5\n\\- plain").map { it.substringBeforeLast(" HAML_") })
  }

  @Test
  fun `hash attributes may go over several lines`() {
    // The `}` inside the quoted string does not close the hash; the injected code runs across the
    // newline up to the real closing brace.
    assertEquals(listOf("TAG_START %", "TAG_NAME a", "OP_BRACE {", "INJECTION_CODE  href: \"}\",\n  id: 1 ", "CL_BRACE }", "TEXT go"),
                 highlight("%a{ href: \"}\",\n  id: 1 } go").map { it.substringBeforeLast(" HAML_") })
  }

  @Test
  fun `unquoted attribute values are injected code`() {
    // drop(3) removes the tag start, the tag name and the opening parenthesis, and dropLast(1)
    // removes the closing one, which leaves only the attribute pairs.
    assertEquals(listOf("XML_NAME href", "EQUALS =", "INJECTION_CODE path", "XML_NAME data-id", "EQUALS =", "INJECTION_CODE item.id"),
                 highlight("%a(href=path data-id=item.id)").drop(3).dropLast(1).map { it.substringBeforeLast(" HAML_") })
  }

  @Test
  fun `the colour page lists every key that the highlighter gives`() {
    val page = HAMLColorsPage()
    val listed = page.getAttributeDescriptors().map { it.key }.toSet()
    // The `<attr>` markup is stripped from the demo text before lexing, and only the words that
    // name HAML_ keys are kept.
    val given = highlight(page.getDemoText().replace(Regex("</?attr>"), "")).flatMap { it.split(" ").filter { word -> word.startsWith("HAML_") } }
    // first() throws if the highlighter gives a key that the page does not list. TAG_ATTR_KEY is
    // the one listed key that the demo text is not expected to produce.
    assertEquals(listed - HAMLHighlighter.TAG_ATTR_KEY, given.map { name -> listed.first { it.externalName == name } }.toSet())
    assertEquals("HAML", page.getDisplayName())
  }

  @Test
  fun `errors of other languages injected into a HAML tag are hidden`() {
    val project = ProjectImpl(File("."), PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!))
    // A minimal PsiFile whose containing file defaults to itself unless another file is passed;
    // the context stands in for the injection host.
    open class Element(override val language: Language, override val context: PsiElement?, file: PsiFile? = null) : PsiFile {
      override val project: Project = project
      override val containingFile: PsiFile? = file ?: this
    }
    // An error element in a given language whose containing file is the one passed in.
    class Error(language: Language, file: PsiFile) : Element(language, null, file), PsiErrorElement
    val ruby = object : Language("ruby") {}
    val hamlFile = Element(HAMLLanguage.INSTANCE, null)
    // This file's context is a HAML tag, which is what the filter looks for.
    val injectedIntoTag = Element(ruby, HAMLTagImpl(hamlFile))
    // Here the context is an injection host that is not a HAML tag, so errors in it stay visible.
    val injectedElsewhere = Element(ruby, object : Element(ruby, null, hamlFile), PsiLanguageInjectionHost {})
    val filter = HamlInjectionErrorFilter()
    // Only a Ruby error inside a file injected into a HAML tag is hidden. A HAML-language error in
    // that same file, a Ruby error under another host, and a HAML error in the HAML file itself
    // are all shown.
    assertFalse(filter.shouldHighlightErrorElement(Error(ruby, injectedIntoTag)))
    assertTrue(filter.shouldHighlightErrorElement(Error(HAMLLanguage.INSTANCE, injectedIntoTag)))
    assertTrue(filter.shouldHighlightErrorElement(Error(ruby, injectedElsewhere)))
    assertTrue(filter.shouldHighlightErrorElement(Error(HAMLLanguage.INSTANCE, hamlFile)))
  }
}
