/*
 * Returns the active lookup in the editor of a document change event, or null when none is shown;
 * the event must be a DocumentChange, otherwise the cast fails.
 */
package org.jetbrains.completion.full.line.platform.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.codeInsight.lookup.LookupEx
import com.intellij.codeInsight.lookup.LookupManager

internal class FullLineInlineCompletionProviderIsEnabledClosure(private val event: InlineCompletionEvent) : () -> LookupEx? {
    override fun invoke(): LookupEx? {
        return LookupManager.getActiveLookup((event as InlineCompletionEvent.DocumentChange).editor)
    }
}
