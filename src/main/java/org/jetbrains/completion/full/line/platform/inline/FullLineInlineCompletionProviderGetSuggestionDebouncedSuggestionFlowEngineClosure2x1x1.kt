/*
 * Adapts a suspending callback over analyzed proposals, passing each batch it receives to
 * emitProposals on the held flow collector.
 */
package org.jetbrains.completion.full.line.platform.inline

import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.openapi.util.UserDataHolder
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.FlowCollector
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal

/** Emits the proposals of the request engine into the suggestion's flow. */
internal class FullLineInlineCompletionProviderGetSuggestionDebouncedSuggestionFlowEngineClosure2x1x1(
    private val isEmitted: AtomicBoolean,
    private val provider: FullLineInlineCompletionProvider,
    private val holder: UserDataHolder,
    private val collector: FlowCollector<InlineCompletionElement>,
) : suspend (List<AnalyzedFullLineProposal>) -> Unit {
    /**
     * The same AtomicBoolean, provider and holder are passed on every call, so any state they
     * carry spans all batches this closure forwards.
     */
    override suspend fun invoke(proposals: List<AnalyzedFullLineProposal>) {
        collector.emitProposals(proposals, isEmitted, provider, holder)
    }
}
