/*
 * Runs the single registered inline completion provider at the caret mark of a Kotlin text and
 * compares the collected suggestion elements by their string forms.
 */
package org.jetbrains.completion.full.line.platform

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.codeInsight.inline.completion.InlineCompletionProvider
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.jetbrains.completion.full.line.FullLineTestHost
import org.jetbrains.kotlin.idea.KotlinLanguage
import kotlin.test.Test
import kotlin.test.assertEquals

class InlineCompletionTest {
    /**
     * Each call builds a new host and sends a direct-call request whose start and end offsets are
     * both the caret.
     */
    private fun greyText(text: String): List<String> {
        val host = FullLineTestHost(text, KotlinLanguage.INSTANCE)
        val editor = host.editor
        val event = InlineCompletionEvent.DirectCall(editor, editor.caretModel.currentCaret)
        val provider = InlineCompletionProvider.extensions().single()
        val request = InlineCompletionRequest(event, host.file, editor, editor.document, editor.caretModel.offset, editor.caretModel.offset)
        // Each element's toString carries its kind and text, such as "grey 'x'" or "skip ')'".
        return runBlocking { provider.getSuggestion(request).suggestionFlow.toList() }.map { it.toString() }
    }

    @Test
    fun `grey text continues the line from the file's own lines, the short one rejected`() {
        val text = "fun main() {\n    println(name.uppercase())\n    println()\n    pri<caret>\n}\n"
        // Both "println(name.uppercase())" and "println()" start with "pri". Only the first
        // survives, because "ntln()" is rejected as too short.
        assertEquals(listOf("grey 'ntln(name.uppercase())'"), greyText(text))
    }

    @Test
    fun `a closing bracket already after the caret is skipped, not typed twice`() {
        val text = "fun f() {\n    use(first, second)\n    use(<caret>)\n}\n"
        // The ) already after the caret is emitted as a skip element instead of being part of the
        // grey text.
        assertEquals(listOf("grey 'first, second'", "skip ')'"), greyText(text))
    }
}
