/*
 * Runs one full-line completion request through completion providers and a merger. doRun branches
 * on the request kind. Applicable requests get a tracked completion, skipped ones only run their
 * providers to warm up, and inapplicable ones are only logged. Subclasses compute the prefix once
 * per run, and it must be set before the cache property or a query is used. For applicable
 * requests, cached proposals go into the merger first, then each distinct provider reports into it
 * while a subclass hook runs alongside, and the resulting status picks which tracker callbacks
 * fire.
 */
package org.jetbrains.completion.full.line.platform.request.engine

import com.intellij.openapi.application.readAction
import com.intellij.openapi.diagnostic.Logger
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.FullLineCompletionQuery
import org.jetbrains.completion.full.line.language.ExperimentState
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.platform.CompletionId
import org.jetbrains.completion.full.line.platform.diagnostics.DiagnosticsService
import org.jetbrains.completion.full.line.platform.diagnostics.FullLineLogger
import org.jetbrains.completion.full.line.platform.diagnostics.FullLinePart
import org.jetbrains.completion.full.line.platform.diagnostics.toSessionLogger
import org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers.DebugProvidersDiagnostic
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.platform.request.FullLineRequestListener
import org.jetbrains.completion.full.line.platform.request.RequestsCache
import org.jetbrains.completion.full.line.platform.request.pipeline.FullLineMerger
import org.jetbrains.completion.full.line.platform.request.pipeline.FullLineMergerProvider
import org.jetbrains.completion.full.line.providers.FullLineCompletionProvider
import org.jetbrains.completion.full.line.providers.getSuitable
import org.jetbrains.annotations.ApiStatus
import java.util.concurrent.CancellationException

/**
 * Subclasses supply the prefix and the merger provider and may override the hooks, which are
 * marked as meant to be overridden and called only from this base.
 */
internal abstract class BaseRequestEngine<M : FullLineMerger>(
    protected val request: FullLineRequest,
    private val recentRequestsCache: RequestsCache,
) : OneTimeUseRequestEngine() {

    /**
     * Set only by initializePrefix. Reading it on the inapplicable path, or before
     * initializePrefix runs, throws because it is lateinit, and the cache getter below reads
     * prefix.length.
     */
    protected lateinit var prefix: String
        private set

    @ApiStatus.OverrideOnly
    protected abstract suspend fun computePrefix(request: FullLineRequest.Base): String

    @ApiStatus.OverrideOnly
    protected abstract suspend fun getMergerProvider(request: FullLineRequest.Applicable): FullLineMergerProvider<out M>

    @ApiStatus.OverrideOnly
    protected open fun getCompletionProviders(request: FullLineRequest.Base): List<FullLineCompletionProvider> =
        FullLineCompletionProvider.getSuitable(request)

    /**
     * Runs concurrently with the providers. isRequestReady turns true once the merger has no
     * space, and this coroutine is cancelled as soon as the response status is computed.
     */
    @ApiStatus.OverrideOnly
    protected open suspend fun alongsideWithExecutingRequest(merger: M, isRequestReady: () -> Boolean) {}

    /**
     * Unlike the executing-request hook, nothing cancels this one, so warmUpCache returns only
     * after it finishes by itself.
     */
    @ApiStatus.OverrideOnly
    protected open suspend fun alongsideWithCacheWarmup() {}

    @ApiStatus.OverrideOnly
    protected open fun onRequestCompleted(request: FullLineRequest.Applicable) {}

    /**
     * Keyed by document and the offset where the prefix starts. For example, offset 120 with a
     * 5-character prefix gives 115, so requests whose prefixes start at the same place share one
     * list.
     */
    protected val FullLineRequest.Applicable.cache: MutableList<AnalyzedFullLineProposal>
        get() = recentRequestsCache.getOrInitializeCache(
            parameters.editor.document,
            parameters.offset - prefix.length,
        )

    override suspend fun doRun() {
        FullLineRequestListener.listeners.forEach { listener ->
            listener.beforeExecution(request)
        }

        logExperimentInfo(request)
        when (request) {
            is FullLineRequest.Applicable -> {
                logTriggerModelScore(request)
                startTrackedCompletion(request)
            }
            is FullLineRequest.Skipped -> {
                logTriggerModelScore(request)
                logSkipReason(request)
                // A skipped request still queries providers but shows nothing and records no
                // completion timing.
                warmUpCache(request)
            }
            is FullLineRequest.Inapplicable -> {
                logInapplicableReason(request)
            }
        }
    }

    private suspend fun initializePrefix(request: FullLineRequest.Base) {
        prefix = computePrefix(request)
    }

    private fun logTriggerModelScore(request: FullLineRequest.Base) {
        debugProvidersDiagnostic(request.completionId)
            .addTriggerModelResponse(request.triggerModelResponse)
    }

    private fun logSkipReason(request: FullLineRequest.Skipped) {
        LOG.debug("Skipped: ${request.reason}")
        debugProvidersDiagnostic(request.completionId).addSkipReason(request.reason)
    }

    private fun logInapplicableReason(request: FullLineRequest.Inapplicable) {
        LOG.debug("Inapplicable: ${request.reason}")
        request.tracker.inapplicable(request.reason)
    }

    private fun logExperimentInfo(request: FullLineRequest) {
        // Base requests carry the supporter in their holder, while inapplicable ones look it up by
        // language. A null supporter or NoExperiment state logs nothing.
        val (language, supporter) = when (request) {
            is FullLineRequest.Base -> {
                request.holder.language to request.holder.supporter
            }
            is FullLineRequest.Inapplicable -> {
                request.language to FullLineLanguageSupporter.getInstance(request.language)
            }
        }

        val state = supporter?.experimentState

        if (state != null && state != ExperimentState.NoExperiment) {
            LOG.info("Full Line Experiment Group for ${language.id}: ${state.groupNumber}")
        }
    }

    private fun debugProvidersDiagnostic(completionId: CompletionId): DebugProvidersDiagnostic {
        return DebugProvidersDiagnostic(LOG.toSessionLogger(completionId))
    }

    private suspend fun warmUpCache(request: FullLineRequest.Skipped) {
        initializePrefix(request)

        val query = readAction {
            FullLineCompletionQuery(request.holder, request.parameters.editor, prefix)
        }
        val providers = getCompletionProviders(request)

        // coroutineScope waits for the hook and for every provider flow. The emitted proposals are
        // collected and discarded here.
        coroutineScope {
            val finalProviders = distinctProviders(providers)

            launch {
                alongsideWithCacheWarmup()
            }
            finalProviders.forEach { provider ->
                launch {
                    // Each provider gets its own context built from the same prefix.
                    val context = ProcessedContextImpl(prefix)
                    provider.find(query, context).collect()
                }
            }
        }
    }

    private suspend fun startTrackedCompletion(request: FullLineRequest.Applicable) {
        initializePrefix(request)
        val completionStartTime = System.currentTimeMillis()

        // completionStarted happens before the try, so completionFinished in finally pairs with it
        // on every outcome. For example, a start at 1000 ms and an end at 1350 ms reports 350.
        request.completionStarted()
        try {
            when (startCompletion(request)) {
                FullLineRequestEngine.ResponseStatus.COMPLETED -> {
                    onRequestCompleted(request)
                }
                FullLineRequestEngine.ResponseStatus.TIMED_OUT -> {
                    request.completionFinishedTimedOut()
                }
                else -> {}
            }
        } catch (e: CancellationException) {
            // Coroutine cancellation arrives as this exception type and is recorded as a cancelled
            // completion.
            request.completionFinishedCancelled()
        } finally {
            request.completionFinished(System.currentTimeMillis() - completionStartTime)
        }
    }

    private suspend fun startCompletion(request: FullLineRequest.Applicable): FullLineRequestEngine.ResponseStatus {
        // Checks for cancellation before and after building the merger, so a cancelled request
        // stops before touching the cache.
        currentCoroutineContext().ensureActive()
        val mergerProvider = getMergerProvider(request)
        val merger = mergerProvider.provide()
        currentCoroutineContext().ensureActive()

        // Cached proposals are handed over to the merger and removed from the cache
        val cache = request.cache
        // A snapshot is taken because clear() empties the very list the cache holds.
        val copiedCache = cache.toList()
        cache.clear()
        merger.addCachedProposals(copiedCache)

        // When cached proposals already fill the merger, no provider is queried and only the hook
        // runs.
        val providers = if (merger.hasSpace()) {
            getCompletionProviders(request)
        } else {
            emptyList()
        }

        val query = readAction {
            FullLineCompletionQuery(request.holder, request.parameters.editor, prefix)
        }
        currentCoroutineContext().ensureActive()

        return coroutineScope {
            val finalProviders = distinctProviders(providers)

            launch {
                alongsideWithExecutingRequest(merger) {
                    !merger.hasSpace()
                }
            }

            val reporters = finalProviders.map { provider ->
                val tracker = request.tracker.providerRequested(provider)
                tracker.run {
                    ProviderMergingReporter.create(provider, query, this@BaseRequestEngine.prefix, tracker, merger)
                }
            }

            // Once the status is known, cancelChildren stops the hook and any child coroutines
            // still running, so coroutineScope can return.
            calculateStartCompletionResponseStatus(merger, reporters).also {
                coroutineContext.cancelChildren()
            }
        }
    }

    companion object {
        /**
         * Shared by all engines. Per-completion session loggers for diagnostics are derived from
         * it by completion id.
         */
        private val LOG: FullLineLogger = DiagnosticsService.getInstance()
            .logger(FullLinePart.PROVIDERS, Logger.getInstance(BaseRequestEngine::class.java))
    }
}
