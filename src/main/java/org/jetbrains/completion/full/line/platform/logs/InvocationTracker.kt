/*
 * Declares the callbacks that one request's statistics are fed through. These cover the
 * trigger-model answer or the inapplicable reason, a start and one of three endings, and the
 * proposals at the analyzed and proposed stages. FullLineRequest.Applicable forwards its lifecycle
 * calls here.
 */
package org.jetbrains.completion.full.line.platform.logs

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.language.TriggerModelResponse
import org.jetbrains.completion.full.line.platform.FullLineProposedElement
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.providers.FullLineCompletionProvider

/** Counts what happens to one request, for the usage statistics. */
interface InvocationTracker {
    fun triggerModelResponded(response: TriggerModelResponse)
    fun inapplicable(reason: FullLineRequest.InapplicableReason)
    fun completionStarted()
    fun completionFinishedCancelled()
    fun completionFinishedTimedOut()
    fun completionFinished(time: Long)
    /**
     * Returns a separate tracker for what a single provider contributes and whether it failed.
     */
    fun providerRequested(provider: FullLineCompletionProvider): ProviderTracker
    fun itemsAnalyzed(items: List<AnalyzedFullLineProposal>)
    fun itemsProposed(proposals: List<FullLineProposedElement>)
    /**
     * A query rather than an event: it reports whether proposals were shown.
     */
    fun areProposalsShown(): Boolean

    /** Counts what one provider gives. */
    interface ProviderTracker {
        fun itemsContributed(items: List<RawFullLineProposal>)
        /**
         * Takes no exception argument; only the fact of the failure is recorded.
         */
        fun finishedWithException()
    }
}
