/*
 * Wraps one provider's search so that its results stream into the merger batch by batch. The
 * provider tracker counts each batch before the merger gets it. Ordinary failures are caught here,
 * so the caller can move on to the next reporter.
 */
package org.jetbrains.completion.full.line.platform.request.engine

import com.intellij.openapi.diagnostic.Logger
import kotlinx.coroutines.CancellationException
import org.jetbrains.completion.full.line.FullLineCompletionQuery
import org.jetbrains.completion.full.line.platform.logs.InvocationTracker
import org.jetbrains.completion.full.line.platform.request.pipeline.FullLineMerger
import org.jetbrains.completion.full.line.providers.FullLineCompletionProvider

/** Hands what one provider finds to the merger, as it comes, and counts it. */
internal class ProviderMergingReporter private constructor(
    private val provider: FullLineCompletionProvider,
    private val query: FullLineCompletionQuery,
    private val prefix: String,
    private val tracker: InvocationTracker.ProviderTracker,
    private val merger: FullLineMerger,
) {
    suspend fun report() {
        try {
            // Collection suspends in the caller's coroutine, so any time limit the caller sets
            // also covers the provider's flow.
            provider.find(query, ProcessedContextImpl(prefix)).collect { proposals ->
                tracker.itemsContributed(proposals)
                merger.addRawProposals(proposals)
            }
        } catch (e: CancellationException) {
            // Cancellation, including a timeout from withTimeoutOrNull, is rethrown so that the
            // enclosing coroutine stops and is not counted as a provider failure.
            throw e
        } catch (e: Exception) {
            // Any other exception is counted and logged with the provider id; batches merged
            // before it stay in the merger.
            tracker.finishedWithException()
            LOG.warn("Provider ${provider.id} failed", e)
        }
    }

    companion object {
        private val LOG = Logger.getInstance(ProviderMergingReporter::class.java)

        /**
         * The only way to build a reporter, because the constructor is private.
         */
        fun create(
            provider: FullLineCompletionProvider,
            query: FullLineCompletionQuery,
            prefix: String,
            tracker: InvocationTracker.ProviderTracker,
            merger: FullLineMerger,
        ) = ProviderMergingReporter(provider, query, prefix, tracker, merger)
    }
}
