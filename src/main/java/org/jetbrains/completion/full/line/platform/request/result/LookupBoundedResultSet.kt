package org.jetbrains.completion.full.line.platform.request.result

import com.intellij.codeInsight.completion.CompletionResultSet
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.platform.FullLineLookupElement
import org.jetbrains.completion.full.line.platform.request.SuggestionHolder

/**
 * Shows at most [limit] full-line items; the ones beyond go to the [cache] of the request's place, for the next
 * request there.
 */
class LookupBoundedResultSet(
    private val resultSet: CompletionResultSet,
    private val cache: MutableList<AnalyzedFullLineProposal>,
    private val holder: SuggestionHolder,
    private val limit: Int,
) {
    /**
     * Items shown over all calls of this set; it stops growing at limit.
     */
    private var added = 0

    /** Adds what fits and returns it. */
    @Synchronized
    fun addAll(elements: List<FullLineLookupElement>): List<FullLineLookupElement> {
        // Synchronized, so the split and the update of added act as one step. Example: limit 5,
        // added 3, four elements: indices 0 and 1 are shown, 2 and 3 go to the cache.
        val (shown, rest) = elements.withIndex().partition { added + it.index < limit }
        shown.forEach { (_, element) ->
            holder.addFullLine(element.lookupString)
            resultSet.addElement(element)
        }
        added += shown.size
        // Items beyond the limit are appended after what the cache already holds, in their order.
        cache.addAll(rest.map { it.value.proposal })
        return shown.map { it.value }
    }

    fun hasSpace(): Boolean = added < limit
}
