@file:JvmName("RequestEngineUtils")

package org.jetbrains.completion.full.line.platform.request.engine

import kotlinx.coroutines.withTimeoutOrNull
import org.jetbrains.completion.full.line.platform.request.pipeline.FullLineMerger
import org.jetbrains.completion.full.line.providers.FullLineCompletionProvider

/** How long the providers of one request may take. */
private const val REQUEST_TIME_LIMIT_MS = 5_000L

/** One provider for each id, the first. */
internal fun distinctProviders(providers: List<FullLineCompletionProvider>): List<FullLineCompletionProvider> =
    providers.distinctBy { it.id }

/**
 * Runs the reporters one after another in the request's coroutine (whose flow the results may be emitted into);
 * the request is completed when all of them are, unless the time limit passes first.
 */
internal suspend fun calculateStartCompletionResponseStatus(
    merger: FullLineMerger,
    reporters: List<ProviderMergingReporter>,
): FullLineRequestEngine.ResponseStatus {
    // With no providers, no time limit is started.
    if (reporters.isEmpty()) return FullLineRequestEngine.ResponseStatus.NO_PROVIDERS
    val finished = withTimeoutOrNull(REQUEST_TIME_LIMIT_MS) {
        // A provider is skipped once the merger has no room left. A provider already running is
        // not stopped by this check.
        reporters.forEach { if (merger.hasSpace()) it.report() }
    }
    // The block returns Unit when it finishes, so null means only that the time limit passed.
    return if (finished == null) FullLineRequestEngine.ResponseStatus.TIMED_OUT else FullLineRequestEngine.ResponseStatus.COMPLETED
}
