/*
 * Wraps a FullLineRequest as an inline suggestion whose elements come from running an
 * InlineRequestEngine over it. The flow is cold, so each collection creates a fresh isEmitted flag
 * and a fresh engine. The engine's callback receives that flag, the provider, this suggestion and
 * the flow's collector, and the engine also uses the provider's recent requests cache.
 */
package org.jetbrains.completion.full.line.platform.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionSuggestion
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.platform.request.engine.InlineRequestEngine

/**
 * Suggestion whose flow runs an [InlineRequestEngine] for the given full line request.
 */
class FullLineInlineCompletionProviderGetSuggestionDebouncedClosure2 internal constructor(
    flRequest: FullLineRequest,
    provider: FullLineInlineCompletionProvider,
) : InlineCompletionSuggestion() {
    override val suggestionFlow: Flow<InlineCompletionElement> = flow {
        val isEmitted = AtomicBoolean(false)
        val requestEngine = InlineRequestEngine(
            flRequest,
            provider.recentRequestsCache,
            FullLineInlineCompletionProviderGetSuggestionDebouncedSuggestionFlowEngineClosure2x1x1(
                isEmitted,
                provider,
                this@FullLineInlineCompletionProviderGetSuggestionDebouncedClosure2,
                this
            )
        )
        // The flow body emits nothing itself, and the flow completes when run() returns.
        requestEngine.run()
    }
}
