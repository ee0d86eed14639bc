/*
 * Collects statistics about full-line completion requests and keeps one collector per editor for
 * each completion kind, inline or lookup, in the editor's user data. The companion's obtain finds
 * or creates the collector. trackedRequest registers a per-request record and passes the request
 * builder a tracker that writes every reported event into that record. The query methods then add
 * up or flatten all records, so they cover every request since the collector was created or
 * cleared. Counters are atomics and lists are concurrent queues, so tracker writes and these reads
 * need no locking.
 */
package org.jetbrains.completion.full.line.platform.logs

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicInteger
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.FullLineParams
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.language.TriggerModelResponse
import org.jetbrains.completion.full.line.language.supporters.correctness.ErrorsState
import org.jetbrains.completion.full.line.platform.FullLineProposedElement
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.providers.FullLineCompletionProvider

/**
 * The private constructor means new instances come only from obtain, which also stores them on the
 * editor.
 */
internal class FullLineStatsStorage private constructor() {
    /**
     * Gets one entry for each trackedRequest call and is only emptied when clear detaches the
     * whole collector; iteration walks a snapshot, so a request added during a query is not seen
     * by that query.
     */
    private val requests = CopyOnWriteArrayList<RequestInfo>()

    /**
     * The record is added before the builder runs, so events the builder reports while building
     * are already counted; applicability can only be marked once the finished request exists.
     */
    fun trackedRequest(builder: (InvocationTracker) -> FullLineRequest): FullLineRequest {
        val requestInfo = RequestInfo().also { requests.add(it) }
        val requestTracker = RequestTracker(requestInfo)

        return builder(requestTracker).also(requestTracker::forRequest)
    }

    /**
     * Takes the first response in request order and then report order, or null when no request got
     * one.
     */
    fun triggerModelResponse() = requests.flatMap { it.triggerModelResponses }.firstOrNull()
    fun inapplicable() = requests.flatMap { it.inapplicable }
    /**
     * Each sum starts at zero, so an empty collector reports 0 rather than failing.
     */
    fun startedCompletions() = requests.sumOf { it.started.get() }
    fun finishedCancelledCompletions() = requests.sumOf { it.finishedCancelled.get() }
    fun finishedTimedOutCompletions() = requests.sumOf { it.finishedTimedOut.get() }
    /**
     * Durations from all requests in one flat list, one entry for each completionFinished call.
     */
    fun finishedCompletions() = requests.flatMap { it.finishedTime }
    fun itemsGenerated() = requests.sumOf { it.itemsGenerated.get() }
    fun providersFinishedWithException() = requests.sumOf { it.providersFinishedWithException.get() }

    data class RedCodeInfo(
        val itemsAnalyzed: Int,
        val itemsInvalidTotal: Int,
        val itemsInvalidCritical: Int,
        val itemsInvalidSyntax: Int,
        val itemsNotAnalyzedTimeout: Int,
        val itemsNotAnalyzedUnknown: Int,
    )

    /**
     * Each field is summed on its own, so the counts overlap: an item with both syntax and
     * semantic errors adds one to itemsInvalidTotal and one to itemsInvalidSyntax.
     */
    fun itemsRedCodeInfo() = RedCodeInfo(
        itemsAnalyzed = requests.sumOf { it.itemsAnalyzed.get() },
        itemsInvalidTotal = requests.sumOf { it.itemsInvalidTotal.get() },
        itemsInvalidCritical = requests.sumOf { it.itemsInvalidCritical.get() },
        itemsInvalidSyntax = requests.sumOf { it.itemsInvalidSyntax.get() },
        itemsNotAnalyzedTimeout = requests.sumOf { it.itemsNotAnalyzedTimeout.get() },
        itemsNotAnalyzedUnknown = requests.sumOf { it.itemsNotAnalyzedUnknown.get() },
    )

    fun itemsProposed() = requests.sumOf { it.itemsProposed.get() }


    private class RequestInfo {
        /**
         * Set to true by forRequest when the built request is Applicable; otherwise it stays
         * false.
         */
        var applicable: Boolean = false
        val triggerModelResponses: ConcurrentLinkedQueue<TriggerModelResponse> = ConcurrentLinkedQueue()
        /**
         * Holds only the reason's enum name, one entry per report, with duplicates kept.
         */
        val inapplicable: LinkedBlockingQueue<String> = LinkedBlockingQueue<String>()
        val started: AtomicInteger = AtomicInteger()
        val finishedCancelled: AtomicInteger = AtomicInteger()
        val finishedTimedOut: AtomicInteger = AtomicInteger()
        val providersFinishedWithException: AtomicInteger = AtomicInteger()
        val finishedTime: ConcurrentLinkedQueue<Long> = ConcurrentLinkedQueue()
        val itemsGenerated: AtomicInteger = AtomicInteger()
        val itemsAnalyzed: AtomicInteger = AtomicInteger()
        val itemsInvalidTotal: AtomicInteger = AtomicInteger()
        val itemsInvalidCritical: AtomicInteger = AtomicInteger()
        val itemsInvalidSyntax: AtomicInteger = AtomicInteger()
        val itemsNotAnalyzedTimeout: AtomicInteger = AtomicInteger()
        val itemsNotAnalyzedUnknown: AtomicInteger = AtomicInteger()
        val itemsProposed: AtomicInteger = AtomicInteger()
    }

    /**
     * Writes to exactly one RequestInfo, so events from separate requests never mix.
     */
    private class RequestTracker(private val requestInfo: RequestInfo) : InvocationTracker {

        fun forRequest(request: FullLineRequest) {
            when (request) {
                is FullLineRequest.Applicable -> requestInfo.applicable = true
                else -> {}
            }
        }

        override fun triggerModelResponded(response: TriggerModelResponse) {
            requestInfo.triggerModelResponses.add(response)
        }

        override fun inapplicable(reason: FullLineRequest.InapplicableReason) {
            requestInfo.inapplicable.add(reason.name)
        }

        override fun completionStarted() {
            requestInfo.started.incrementAndGet()
        }

        override fun completionFinishedCancelled() {
            requestInfo.finishedCancelled.incrementAndGet()
        }

        override fun completionFinishedTimedOut() {
            requestInfo.finishedTimedOut.incrementAndGet()
        }

        override fun completionFinished(time: Long) {
            requestInfo.finishedTime.add(time)
        }

        /**
         * The provider argument is not consulted, and each call returns a new tracker; all
         * providers add into the same request counters.
         */
        override fun providerRequested(provider: FullLineCompletionProvider): InvocationTracker.ProviderTracker = object : InvocationTracker.ProviderTracker {
            override fun itemsContributed(items: List<RawFullLineProposal>) {
                requestInfo.itemsGenerated.addAndGet(items.size)
            }

            override fun finishedWithException() {
                requestInfo.providersFinishedWithException.incrementAndGet()
            }
        }

        /**
         * Example: three items, the first with syntax Incorrect, the second with semantic
         * Incorrect, the third correct in both, add 3 analyzed, 2 invalid total and 1 invalid
         * syntax.
         */
        override fun itemsAnalyzed(items: List<AnalyzedFullLineProposal>) {
            val codeCorrectness = items.map { it.codeCorrectness }

            requestInfo.itemsAnalyzed.addAndGet(codeCorrectness.size)
            requestInfo.itemsInvalidTotal.addAndGet(
                codeCorrectness.count { it.syntaxState is ErrorsState.Incorrect || it.semanticState is ErrorsState.Incorrect },
            )
            requestInfo.itemsInvalidCritical.addAndGet(
                codeCorrectness.count { ErrorsState.Correct.hasCriticalErrors(it.allErrors()) },
            )
            requestInfo.itemsInvalidSyntax.addAndGet(
                codeCorrectness.count { it.syntaxState is ErrorsState.Incorrect },
            )

            // Only the semantic state is checked; an Unknown reason other than the two below goes
            // into neither counter.
            val notAnalyzed = codeCorrectness.map { it.semanticState }.filterIsInstance<ErrorsState.Unknown>()
            requestInfo.itemsNotAnalyzedTimeout.addAndGet(
                notAnalyzed.count { it.reason == ErrorsState.Unknown.UnknownReason.TIME_LIMIT_EXCEEDED },
            )
            requestInfo.itemsNotAnalyzedUnknown.addAndGet(
                notAnalyzed.count { it.reason == ErrorsState.Unknown.UnknownReason.NOT_STARTED },
            )
        }

        override fun itemsProposed(proposals: List<FullLineProposedElement>) {
            requestInfo.itemsProposed.addAndGet(proposals.size)
        }

        /**
         * Becomes true once any itemsProposed call for this request passed a non-empty list, and
         * then stays true.
         */
        override fun areProposalsShown() = requestInfo.itemsProposed.get() > 0
    }

    /**
     * Each kind has its own key, so an editor can hold an inline and a lookup collector side by
     * side.
     */
    enum class StorageType(val key: Key<FullLineStatsStorage>) {
        LOOKUP(Key.create("full.line.lookup.storage")),
        INLINE(Key.create("full.line.inline.storage"))
    }

    companion object {
        /**
         * Reuses the collector already stored on the editor for this kind; otherwise it creates
         * one and stores it there.
         */
        fun obtain(params: FullLineParams): FullLineStatsStorage {
            val type = if (params.isInline) StorageType.INLINE else StorageType.LOOKUP
            return get(params.editor, type) ?: FullLineStatsStorage().also {
                params.editor.putUserData(type.key, it)
            }
        }

        fun get(editor: Editor, storageType: StorageType): FullLineStatsStorage? =
            editor.getUserData(storageType.key)

        /**
         * Detaches the collector, so the next obtain for this editor and kind starts from empty
         * counters.
         */
        fun clear(editor: Editor, storageType: StorageType) = editor.putUserData(storageType.key, null)
    }
}
