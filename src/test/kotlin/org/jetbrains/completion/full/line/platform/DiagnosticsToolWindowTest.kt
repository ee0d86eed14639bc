/*
 * Builds the "Full Line Diagnostics" tool window through the factory class that plugin.xml names
 * for it, with the diagnostics registry key on. It then runs one inline completion at "pri" and
 * walks the Swing tree. The path goes from the "Structured logs" content to the single completion
 * tab, then to its "Raw filters" stage, whose list should hold the one rejected suggestion and its
 * reason.
 */
package org.jetbrains.completion.full.line.platform

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.codeInsight.inline.completion.InlineCompletionProvider
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import javax.swing.JList
import javax.swing.JTabbedPane
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.jetbrains.completion.full.line.FullLineTestHost
import org.jetbrains.kotlin.idea.KotlinLanguage
import kotlin.test.Test
import kotlin.test.assertEquals

class DiagnosticsToolWindowTest {
    @Test
    fun `the diagnostics tool window gets a tab for each completion with what each stage did`() {
        val host = FullLineTestHost("fun main() {\n    println(name.uppercase())\n    println()\n    pri<caret>\n}\n", KotlinLanguage.INSTANCE)
        Registry.setValue("full.line.enable.diagnostics", "true")
        // Reads the toolWindow extension's attributes from the parsed plugin.xml; single fails
        // unless exactly one has this id.
        val attributes = host.plugin.extensions.getValue("com.intellij.toolWindow").single { it["id"] == "Full Line Diagnostics" }
        // isAccessible lets the factory's constructor be called even when it is not public.
        val factory = Class.forName(attributes.getValue("factoryClass")).getDeclaredConstructor().apply { isAccessible = true }.newInstance() as ToolWindowFactory
        // init runs before createToolWindowContent, the order a tool window factory is set up in.
        val window = ToolWindow("Full Line Diagnostics", host.project).also { factory.init(it); factory.createToolWindowContent(host.project, it) }

        val editor = host.editor
        val request = InlineCompletionRequest(InlineCompletionEvent.DirectCall(editor, editor.caretModel.currentCaret), host.file, editor, editor.document,
                                              editor.caretModel.offset, editor.caretModel.offset)
        // toList collects the whole flow, so every stage has logged before the window is
        // inspected.
        runBlocking { InlineCompletionProvider.extensions().single().getSuggestion(request).suggestionFlow.toList() }

        // Returns the component followed by all its descendants, depth first; a non-container
        // yields just itself.
        fun components(c: java.awt.Component): List<java.awt.Component> = listOf(c) + ((c as? java.awt.Container)?.components.orEmpty().flatMap(::components))
        val structured = window.contentManager.contents.single { it.displayName == "Structured logs" }.component
        // The completion's tab set is taken to be the first tabbed pane with exactly one tab,
        // matching the one completion run.
        val completion = components(structured).filterIsInstance<JTabbedPane>().first { it.tabCount == 1 }
        val stages = components(completion.getComponentAt(0)).filterIsInstance<JTabbedPane>().single()
        val rawFilters = (0 until stages.tabCount).single { stages.getTitleAt(it) == "Raw filters" }
        val list = components(stages.getComponentAt(rawFilters)).filterIsInstance<JList<*>>().single()
        // The file's line "println()" continues "pri" as "ntln()", which the raw filters reject as
        // too short; InlineCompletionTest shows the same case.
        assertEquals(listOf("ntln(): too short"), (0 until list.model.size).map { list.model.getElementAt(it) })
    }
}
