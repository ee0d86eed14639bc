/*
 * Application service that finds the registered inline completion providers other than full-line's
 * own. It also builds the message that lists them.
 */
package org.jetbrains.completion.full.line.thirdparty

import com.intellij.codeInsight.inline.completion.InlineCompletionProvider
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import org.jetbrains.completion.full.line.platform.inline.FullLineInlineCompletionProvider

/** Other inline completion providers show grey text too: they conflict with full-line suggestions. */
@Service
class FullLineThirdPartyConflictSupport {
    fun conflictingProviders(): List<String> =
        InlineCompletionProvider.extensions().filter { it !is FullLineInlineCompletionProvider }.map { it.id.value }

    fun getConflictHtmlMessage(resolved: Boolean): String {
        // Puts each id on its own line after two non-breaking spaces, so ids a and b give
        // "&nbsp;&nbsp;a<br/>&nbsp;&nbsp;b".
        val names = conflictingProviders().joinToString("<br/>") { "&nbsp;&nbsp;$it" }
        // The resolved message is plain text without the list.
        return if (resolved) "Full Line suggestions are shown again: no other inline completion is active."
        else "<html>Other inline completion providers are active, and their suggestions may hide Full Line ones:<br/>$names</html>"
    }

    companion object {
        fun getInstance(): FullLineThirdPartyConflictSupport = service<FullLineThirdPartyConflictSupport>()
    }
}
