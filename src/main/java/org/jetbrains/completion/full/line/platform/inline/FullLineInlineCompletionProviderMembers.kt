@file:JvmName("FullLineInlineCompletionProviderMembers")

package org.jetbrains.completion.full.line.platform.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.codeInsight.inline.completion.InlineCompletionSuggestion
import com.intellij.codeInsight.lookup.LookupEx
import org.jetbrains.completion.full.line.platform.request.FullLineRequest

/** The completion popup open in the editor that changed. */
internal fun InlineCompletionEvent.DocumentChange.isEnabledAction(): LookupEx? =
    FullLineInlineCompletionProviderIsEnabledClosure(this).invoke()

/** The identifier before the caret in the editor of the completion popup. */
internal fun InlineCompletionEvent.LookupChange.isEnabledPrefix(): String =
    FullLineInlineCompletionProviderIsEnabledPrefixClosure(this).invoke()

/** The suggestion whose flow runs this request. */
internal fun FullLineRequest.suggestionResult(provider: FullLineInlineCompletionProvider): InlineCompletionSuggestion =
    FullLineInlineCompletionProviderGetSuggestionDebouncedClosure2(this, provider)
