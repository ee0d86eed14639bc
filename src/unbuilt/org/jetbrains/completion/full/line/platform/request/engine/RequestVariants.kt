/*
 * Passes a query and the caching service's session state straight to the provider, returning its
 * raw proposals with no filtering or caching added here.
 */
package org.jetbrains.completion.full.line.platform.request.engine

import org.jetbrains.completion.full.line.FullLineCompletionQuery
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.providers.FullLineCompletionProvider

internal suspend fun requestVariants(
    provider: FullLineCompletionProvider,
    query: FullLineCompletionQuery,
    sessionState: FullLineRequestsCachingService.SessionStateImpl,
): List<RawFullLineProposal> = provider.getVariants(query, sessionState)
