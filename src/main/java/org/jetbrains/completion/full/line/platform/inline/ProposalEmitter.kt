/*
 * Emits inline completion elements for the first analyzed proposal, once per shared flag, after
 * storing a caret shift for its suffix and, on early-access builds, usage logs.
 */
package org.jetbrains.completion.full.line.platform.inline

import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.util.UserDataHolder
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.FlowCollector
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.platform.logs.InlineFusLogs
import org.jetbrains.completion.full.line.platform.logs.lookup.element.provider.FullLineLookupElementLogsProvider

internal suspend fun FlowCollector<InlineCompletionElement>.emitProposals(
  proposals: List<AnalyzedFullLineProposal>,
  isEmitted: AtomicBoolean,
  provider: FullLineInlineCompletionProvider,
  holder: UserDataHolder
) {
    // Only the first non-empty batch of proposals is emitted
    if (proposals.isEmpty() || isEmitted.getAndSet(true)) return

    val proposal = proposals.first()
    val suffixLength = proposal.suffix.length
    // A suffix of length 2 stores -2; with no suffix nothing is stored, so any earlier value in
    // holder stays.
    if (suffixLength > 0) {
      holder.putUserData(FullLineInlineCompletionInsertHandler.CARET_SHIFT_AFTER_INSERTION_KEY, -suffixLength)
    }

    if (ApplicationManager.getApplication().isEAP) {
      InlineFusLogs.getInstance().store(with(FullLineLookupElementLogsProvider) { proposal.captureEverythingFusForInline() })
    }

    // Blocks are emitted in the order the provider returns them.
    for (block in provider.asInlineCompletionBlocks(proposal)) {
      emit(block)
    }
  }
