/*
 * Checks that inline completion in a Python file offers one grey suggestion that finishes the line
 * at the caret, and that the Jupyter Python dialect resolves to its own full-line supporter. The
 * test builds a host editor, asks the single registered inline provider for a suggestion and
 * collects its whole flow.
 */
package org.jetbrains.completion.full.line.python

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.codeInsight.inline.completion.InlineCompletionProvider
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.jetbrains.python.PythonLanguage
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.jetbrains.completion.full.line.FullLineTestHost
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.python.jupyter.supporters.JupyterFullLineSupporter
import org.jetbrains.plugins.notebooks.jupyter.python.JupyterPyDialect
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

class PythonFullLineTest {
  @Test
  fun `grey text in a Python cell continues the line, and notebook cells have their own supporter`() {
    // The caret marker sits right after `pri`, so the expected text `nt(name.upper())` completes
    // the word to a `print(...)` call.
    val host = FullLineTestHost("for name in names:\n    print(name.upper())\n    print()\npri<caret>\n", PythonLanguage.INSTANCE, "a.py")
    val editor = host.editor
    // A DirectCall event whose start and end offsets are both the caret offset asks for a
    // suggestion with nothing selected.
    val request = InlineCompletionRequest(InlineCompletionEvent.DirectCall(editor, editor.caretModel.currentCaret), host.file,
                                          editor, editor.document, editor.caretModel.offset, editor.caretModel.offset)
    // single() fails the test unless exactly one inline completion provider is registered.
    val provider = InlineCompletionProvider.extensions().single()
    // runBlocking collects the whole suggestion flow, and toString of each element gives its kind
    // and text; here there is only one grey element.
    assertEquals(listOf("grey 'nt(name.upper())'"), runBlocking { provider.getSuggestion(request).suggestionFlow.toList() }.map { it.toString() })
    assertIs<JupyterFullLineSupporter>(FullLineLanguageSupporter.getInstance(JupyterPyDialect))
  }
}
