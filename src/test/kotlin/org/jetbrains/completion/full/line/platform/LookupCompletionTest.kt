/*
 * Calls the full-line completion contributor directly, with the lookup UX mode on. It records the
 * lookup string of every element it adds to a result set matching the given prefix.
 */
package org.jetbrains.completion.full.line.platform

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.codeInsight.completion.PlainPrefixMatcher
import org.jetbrains.completion.full.line.FullLineTestHost
import org.jetbrains.completion.full.line.models.FullLineUXMode
import org.jetbrains.completion.full.line.settings.FullLineSettings
import org.jetbrains.kotlin.idea.KotlinLanguage
import kotlin.test.Test
import kotlin.test.assertEquals

class LookupCompletionTest {
    private fun popup(text: String, prefix: String): List<String> {
        val host = FullLineTestHost(text, KotlinLanguage.INSTANCE)
        // Set after the host is built, since the host installs the application that owns the
        // settings.
        FullLineSettings.getInstance().uxMode = FullLineUXMode.ShowInLookup
        val offset = host.editor.caretModel.offset
        val items = mutableListOf<String>()
        val parameters = CompletionParameters(host.file, host.file, CompletionType.BASIC, offset, 1, host.editor)
        CompletionContributor.EP.extensionList.filterIsInstance<FullLineCompletionContributor>().single()
            .fillCompletionVariants(parameters, CompletionResultSet(PlainPrefixMatcher(prefix), { items.add(it.lookupElement.lookupString) }, emptyList()))
        return items
    }

    @Test
    fun `the popup offers the whole line that starts with the typed prefix, and drops a line equal to oneself`() {
        // The offered item is the whole line from the file, not just the part after the prefix.
        assertEquals(listOf("println(\"a\" + x)"), popup("fun f() {\n    println(\"a\" + x)\n    pri<caret>\n}\n", "pri"))
        // The only line starting with "x" is "x = x", which is dropped as equal to oneself, so
        // nothing is offered.
        assertEquals(emptyList(), popup("fun f() {\n    x = x\n    x<caret>\n}\n", "x"))
    }
}
