package org.jetbrains.completion.full.line.providers

import kotlinx.coroutines.flow.Flow
import org.jetbrains.completion.full.line.FullLineCompletionQuery
import org.jetbrains.completion.full.line.RawFullLineProposal

/** Makes raw suggestions for a query, in batches as they come. */
interface FullLineCompletionProvider {
    val id: String

    /**
     * Each emitted list is one batch; a provider may emit one or several.
     */
    fun find(query: FullLineCompletionQuery, context: ProcessedContext): Flow<List<RawFullLineProposal>>

    /**
     * Empty: getSuitable and createProvider are its extensions.
     */
    companion object
}

/** What the request engine has worked out before asking the providers. */
interface ProcessedContext {
    val prefix: String
}
