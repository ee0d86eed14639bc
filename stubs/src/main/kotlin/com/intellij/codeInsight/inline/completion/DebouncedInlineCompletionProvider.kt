// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.inline.completion

import kotlin.time.Duration
import kotlinx.coroutines.delay

/** A provider that waits for the typing to pause before it makes a suggestion, unless forced. */
abstract class DebouncedInlineCompletionProvider : InlineCompletionProvider {
  abstract val providerPresentation: InlineCompletionProviderPresentation

  abstract suspend fun getDebounceDelay(request: InlineCompletionRequest): Duration

  abstract suspend fun getSuggestionDebounced(request: InlineCompletionRequest): InlineCompletionSuggestion

  open fun shouldBeForced(request: InlineCompletionRequest): Boolean = false

  override suspend fun getSuggestion(request: InlineCompletionRequest): InlineCompletionSuggestion {
    if (!shouldBeForced(request)) delay(getDebounceDelay(request))
    return getSuggestionDebounced(request)
  }
}
