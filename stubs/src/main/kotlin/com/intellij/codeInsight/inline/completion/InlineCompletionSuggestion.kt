// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.inline.completion

import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.openapi.util.UserDataHolderBase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/** Grey text as it comes, piece by piece. */
abstract class InlineCompletionSuggestion : UserDataHolderBase() {
  abstract val suggestionFlow: Flow<InlineCompletionElement>

  companion object {
    fun empty(): InlineCompletionSuggestion = object : InlineCompletionSuggestion() {
      override val suggestionFlow: Flow<InlineCompletionElement> = emptyFlow()
    }
  }
}
