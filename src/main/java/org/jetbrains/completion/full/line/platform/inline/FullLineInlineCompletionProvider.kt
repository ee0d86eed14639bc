/*
 * Decides when full line completion may show inline gray text, and turns model proposals into
 * inline elements. For each event the platform calls isEnabled and restartOn, waits the configured
 * debounce delay, then calls getSuggestionDebounced. That method may skip the request; otherwise
 * it builds a FullLineRequest under a read action and lets that request produce the suggestion. A
 * direct call whose context carries a forced mode skips both the settings check and the
 * rest-of-line check. asInlineCompletionBlocks splits a proposal so that matched enclosure
 * characters become skip elements instead of gray text.
 */
package org.jetbrains.completion.full.line.platform.inline

import com.intellij.codeInsight.inline.completion.DebouncedInlineCompletionProvider
import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.codeInsight.inline.completion.InlineCompletionEvent.DirectCall
import com.intellij.codeInsight.inline.completion.InlineCompletionEvent.DocumentChange
import com.intellij.codeInsight.inline.completion.InlineCompletionEvent.LookupCancelled
import com.intellij.codeInsight.inline.completion.InlineCompletionEvent.LookupChange
import com.intellij.codeInsight.inline.completion.InlineCompletionInsertHandler
import com.intellij.codeInsight.inline.completion.InlineCompletionOvertyper
import com.intellij.codeInsight.inline.completion.InlineCompletionProviderID
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.InlineCompletionSuggestion
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionGrayTextElement
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionSkipTextElement
import com.intellij.openapi.application.readAction
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.util.registry.Registry
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.FullLineCompletionMode
import org.jetbrains.completion.full.line.inline.FullLineInlineKeys
import org.jetbrains.completion.full.line.models.FullLineUXMode
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.platform.request.RequestsCache
import org.jetbrains.completion.full.line.platform.request.pipeline.SameTextGrouper
import org.jetbrains.completion.full.line.settings.FullLineSettings

internal class FullLineInlineCompletionProvider : DebouncedInlineCompletionProvider() {
  override val id = InlineCompletionProviderID("FullLineInlineCompletionProvider")
  override val providerPresentation = FullLineInlineCompletionProviderPresentation()

  /**
   * Handed to the InlineRequestEngine of each suggestion flow built by
   * FullLineInlineCompletionProviderGetSuggestionDebouncedClosure2.
   */
  internal val recentRequestsCache: RequestsCache = RequestsCache()
  override val insertHandler: InlineCompletionInsertHandler = FullLineInlineCompletionInsertHandler()
  override val overtyper: InlineCompletionOvertyper = FullLineInlineCompletionOvertyper()

  /**
   * The setting is read on every request and taken as milliseconds, so a value of 100 gives a 100
   * ms delay.
   */
  override suspend fun getDebounceDelay(request: InlineCompletionRequest): Duration {
    return FullLineSettings.getInstance().inlineCompletionDelay().toDuration(DurationUnit.MILLISECONDS)
  }

  override fun isEnabled(event: InlineCompletionEvent): Boolean {
    // The registry flag is checked first, so turning it off disables even forced direct calls.
    if (!Registry.`is`("inline.completion.full.line.enabled")) return false
    // A forced mode is enough on its own: the enabled setting and the UX mode are not consulted.
    if (event is DirectCall && getForceMode(event) != null) return true

    val settings = FullLineSettings.getInstance()
    if (!settings.isEnabled) return false

    // Lookup-only modes never go inline; InlineOnlyAction reacts only to explicit calls, while
    // Inline also reacts to typing.
    return when (settings.uxMode) {
      FullLineUXMode.ShowInLookup, FullLineUXMode.ShowInLookupWithOneSuggestion -> false
      FullLineUXMode.InlineOnlyAction -> event is DirectCall
      FullLineUXMode.Inline -> event is DocumentChange || event is DirectCall
      FullLineUXMode.InlineExtension, FullLineUXMode.InlineSemiExtension -> when {
        // While typing, the extension modes need a non-null result from isEnabledAction, computed
        // inside a read action.
        event is DocumentChange && runReadAction { event.isEnabledAction() } != null -> true
        event is LookupChange -> {
          val prefix = runReadAction { event.isEnabledPrefix() }
          // Enabled only if the selected lookup item's text starts with the identifier prefix
          // before the caret, e.g. prefix "fo" with item "foo"; when no item is selected the
          // result is false.
          event.event.lookup.currentItem?.lookupString?.startsWith(prefix) == true
        }
        else -> event.isLookupCanceled()
      }
    }
  }

  /**
   * Lookup changes and cancellations restart the session only in the inline extension modes; any
   * other event or mode gives false.
   */
  override fun restartOn(event: InlineCompletionEvent): Boolean {
    val mode = FullLineSettings.getInstance().uxMode
    return event.isLookupEvent() && mode in FullLineUXMode.inlineExtensionModes
  }

  override suspend fun getSuggestionDebounced(request: InlineCompletionRequest): InlineCompletionSuggestion {
    val forcedCompletionMode = getForceMode(request.event)

    // Without a forced mode, an empty suggestion is returned when shouldExecuteRequest says no, so
    // no FullLineRequest is built.
    if (forcedCompletionMode == null && !request.shouldExecuteRequest()) return InlineCompletionSuggestion.empty()
    // Building the request reads editor state, hence the read action.
    val flRequest = readAction { FullLineRequest.of(request, forcedCompletionMode) }
    return flRequest.suggestionResult(this)
  }

  /**
   * Explicit calls and a dismissed lookup are reported as forced to the debounced base class, so
   * they skip the debounce delay.
   */
  override fun shouldBeForced(request: InlineCompletionRequest): Boolean {
    return request.event is DirectCall || request.event.isLookupCanceled()
  }

  /**
   * Returns true only when filterValuable leaves nothing of the rest of the caret's line, so a
   * request with meaningful text after the caret is dropped. A cancelled lookup always gives false
   * here, but getSuggestionDebounced still runs forced modes.
   */
  private suspend fun InlineCompletionRequest.shouldExecuteRequest(): Boolean {
    if (event.isLookupCanceled()) return false
    // The text runs from the request's end offset to the end of that same line, without the line
    // break; at the line end it is empty.
    val lineAfterCaret = readAction {
      val line = document.getLineNumber(endOffset)
      document.getText(TextRange(endOffset, document.getLineEndOffset(line)))
    }
    return SameTextGrouper.filterValuable(lineAfterCaret).isEmpty()
  }

  private fun InlineCompletionEvent.isLookupCanceled(): Boolean {
    // Any failure while checking for LookupCancelled counts as "not cancelled"
    return try {
      this is LookupCancelled
    } catch (ignored: Throwable) {
      false
    }
  }

  private fun InlineCompletionEvent.isLookupEvent(): Boolean = this is LookupChange || isLookupCanceled()

  /**
   * Only a DirectCall whose context is a UserDataHolder can carry a forced mode; every other case
   * returns null, meaning not forced.
   */
  private fun getForceMode(event: InlineCompletionEvent): FullLineCompletionMode.Line? {
    val directCall = event as? DirectCall ?: return null
    val holder = directCall.context as? UserDataHolder ?: return null
    return holder.getUserData(FullLineInlineKeys.FORCE_COMPLETION_MODE_WITH_CLOUD_KEY)
  }

  /**
   * With no matched enclosure indices, suggestion plus suffix becomes one gray element. For
   * suggestion "foo(a)", an empty suffix and indices [3, 5], the result is gray "foo", skip "(",
   * gray "a", skip ")", and the empty tail is dropped.
   */
  fun asInlineCompletionBlocks(proposal: AnalyzedFullLineProposal): List<InlineCompletionElement> {
    val fullSuggestion = proposal.suggestion + proposal.suffix
    val enclosuresIndices = proposal.details.matchedEnclosuresIndices
        ?: return listOf(InlineCompletionGrayTextElement(fullSuggestion))

    fun MutableList<InlineCompletionElement>.addElement(text: String) {
      if (text.isNotEmpty()) {
        add(InlineCompletionGrayTextElement(text))
      }
    }

    // lastSuggestionIndex marks the first suggestion character not yet turned into an element.
    return buildList {
      var lastSuggestionIndex = 0
      enclosuresIndices
          // Matched enclosures chars would be in part of suffix only if suffix is non-empty
          // We can't skip such symbols (need to keep it),
          // so further code would be inconsistent if we try to addSymbols these enclosures
          .takeWhile { it < proposal.suggestion.length }
          .forEach {
            addElement(proposal.suggestion.substring(lastSuggestionIndex, it))
            add(InlineCompletionSkipTextElement(proposal.suggestion[it].toString()))
            lastSuggestionIndex = it + 1
          }
      // The tail includes the whole suffix, since no enclosure index inside the suffix is skipped.
      addElement(fullSuggestion.substring(lastSuggestionIndex))
    }
  }
}

/**
 * Returns the run of Java identifier characters that ends at the caret. For "x = fooBar" with the
 * caret at the end it is "fooBar", and for "a.b" it is "b". It is empty when the caret is at
 * offset 0 or follows a non-identifier character.
 */
fun Editor.prefix(): String {
    val editor = this
    val caretOffset = editor.caretModel.offset
    val documentText = editor.document.text

    var offset = caretOffset
    var index = offset - 1
    // index > -1 stops the backward scan at the start of the document.
    while (index > -1 && Character.isJavaIdentifierPart(documentText[index])) {
        offset = index
        index--
    }

    return documentText.substring(offset, caretOffset)
}
