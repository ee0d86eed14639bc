/*
 * Returns the identifier prefix before the caret in the lookup's editor; the event must be a
 * LookupChange or the cast fails.
 */
package org.jetbrains.completion.full.line.platform.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent

internal class FullLineInlineCompletionProviderIsEnabledPrefixClosure(private val event: InlineCompletionEvent) : () -> String {
    override fun invoke(): String {
        return (event as InlineCompletionEvent.LookupChange).event.lookup.editor.prefix()
    }
}
