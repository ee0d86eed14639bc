// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.inline.completion

import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.openapi.extensions.ExtensionPointName

/** Makes grey-text suggestions (registered as inline.completion.provider in plugin.xml). */
interface InlineCompletionProvider {
  val id: InlineCompletionProviderID

  fun isEnabled(event: InlineCompletionEvent): Boolean

  suspend fun getSuggestion(request: InlineCompletionRequest): InlineCompletionSuggestion

  fun restartOn(event: InlineCompletionEvent): Boolean = false

  val insertHandler: InlineCompletionInsertHandler
    get() = object : InlineCompletionInsertHandler {
      override fun afterInsertion(environment: InlineCompletionInsertEnvironment, elements: List<InlineCompletionElement>) {}
    }

  val overtyper: InlineCompletionOvertyper
    get() = object : InlineCompletionOvertyper {
      // Any typing drops this default's grey text, while the IDE's default overtyper keeps the
      // suggestion when the typed text matches its start.
      override fun overtype(elements: List<InlineCompletionElement>, typed: String): List<InlineCompletionElement>? = null
    }

  companion object {
    @JvmField
    val EP_NAME = ExtensionPointName<InlineCompletionProvider>("com.intellij.inline.completion.provider")

    fun extensions(): List<InlineCompletionProvider> = EP_NAME.extensionList
  }
}
