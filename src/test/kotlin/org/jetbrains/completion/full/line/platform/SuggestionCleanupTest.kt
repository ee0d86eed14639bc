/*
 * Exercises the clean-up steps for raw suggestions. It checks the filters and the reasons they
 * give, whitespace and separator trimming, and cutting at a close enclosure that nothing before it
 * opened. It also checks the grouping of suggestions that differ only in closing characters.
 */
package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.FullLineProposalsContext
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.FullLineTestHost
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosuresLexer
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.platform.request.pipeline.SameTextGrouper
import org.jetbrains.kotlin.idea.KotlinLanguage
import kotlin.test.Test
import kotlin.test.assertEquals

class SuggestionCleanupTest {
    /**
     * The default score of 1.0 matters only for the grouping test, which sets scores itself.
     */
    private fun raw(text: String, score: Double = 1.0) = RawFullLineProposal(text, score)

    @Test
    fun `filters reject empty, non-ASCII, self-assignments and short suggestions, and say why`() {
        FullLineTestHost("<caret>", KotlinLanguage.INSTANCE)
        val filters = listOf(EmptyStringFilter, ASCIIFilter, EqualToOneselfPatternFilter, TooShortFilter(3))
        // Gives the description of the first filter in list order that rejects the text, or null
        // when all pass.
        fun rejectedBy(text: String) = filters.firstOrNull { !it.checkRawFullLine(raw(text)) }?.description
        assertEquals(listOf("empty", "non-ACII symbols", "equal to oneself", "too short", null, null),
                     listOf("", "print('привет')", "x = x", " ab ", "x = x + 1", "foo(bar)\u21E5").map(::rejectedBy))
    }

    @Test
    fun `trimming drops whitespace, tab markers and end separators, and what closes more than was opened`() {
        FullLineTestHost("<caret>", KotlinLanguage.INSTANCE)
        // Both ends are trimmed, and the tab marker and the trailing ";" go with the spaces.
        assertEquals("foo(bar)", TrimTransformer().transform(raw("  foo(bar);\u21E5 ")).suggestion)
        // Leading spaces stay; the trailing ", " is removed.
        assertEquals("  foo(bar)", TrimEndTransformer().transform(raw("  foo(bar), ")).suggestion)

        val supporter = FullLineLanguageSupporter.getInstance(KotlinLanguage.INSTANCE)!!
        fun trimmed(before: String, after: String, suggestion: String): String {
            val lexer = supporter.enclosuresLexer
            // The context is built from the lexemes of the text before and after the caret; the
            // lexer state starts EMPTY.
            val context = FullLineProposalsContext("", lexer.accept(before), lexer.accept(after), lexer, FullLineEnclosuresLexer.State.EMPTY)
            return TrimByUnbalancedCloseEnclosureTransformer(supporter, context).transform(raw(suggestion)).suggestion
        }
        // After "val x = " nothing is open, so the second ) is unbalanced and everything from it
        // on, including " + 1", is cut.
        assertEquals("foo(bar)", trimmed("val x = ", "", "foo(bar)) + 1"))
        // The ( before the caret is open, so the ) in the suggestion closes it and is kept.
        assertEquals("bar)", trimmed("foo(", "", "bar)"))
        // The ] closes the [ before the caret, but the ) closes nothing and is cut.
        assertEquals("a]", trimmed("list[", "", "a])"))
        // With a ) after the caret, the same suggestion keeps its ).
        assertEquals("a])", trimmed("list[", ")", "a])"))
    }

    @Test
    fun `suggestions that differ only in closing characters and spaces are one group, kept as the best`() {
        // "foo(x)" and "foo(x);" differ only in ";", so they form one group whose best member is
        // the higher-scored "foo(x);" (0.5), with "bar" alone in the other.
        val groups = SameTextGrouper.groupSimilar(listOf(raw("foo(x)", 0.2), raw("foo(x);", 0.5), raw("bar", 0.3)))
        assertEquals(listOf("foo(x);" to 2, "bar" to 1), groups.map { (best, group) -> best.suggestion to group.size })
    }
}
