/*
 * Runs a local provider's cache warm-up for a query and logs, at debug level, whether it hit the
 * cache and how long it took. Any exception is logged as an error and is not rethrown.
 */
package org.jetbrains.completion.full.line.platform.request.engine

import org.jetbrains.completion.full.line.FullLineCompletionQuery
import org.jetbrains.completion.full.line.providers.LocalFullLineCompletionProvider

private suspend fun LocalFullLineCompletionProvider.warmUpProviderCache(query: FullLineCompletionQuery) {
    try {
        val start = System.currentTimeMillis()
        val cacheHit = warmUpCache(query)
        val time = System.currentTimeMillis() - start

        ProviderRequestExecutor.LOG.debug("Cache warming up for provider $id is finished with cache hit $cacheHit and took $time ms")
    } catch (e: Exception) {
        ProviderRequestExecutor.LOG.error(e)
    }
}
