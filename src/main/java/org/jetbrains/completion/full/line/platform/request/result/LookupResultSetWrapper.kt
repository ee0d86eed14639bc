/*
 * Routes the items of one completion call. Full-line items go through the bounded result set, and
 * only the ones it shows are reported to the request. Standard results are recorded in the
 * suggestion holder and then passed to the original result set unchanged.
 */
package org.jetbrains.completion.full.line.platform.request.result

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResult
import com.intellij.codeInsight.completion.CompletionResultSet
import org.jetbrains.completion.full.line.platform.FullLineLookupElement
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.platform.request.SuggestionHolder

/** Full-line items go to the bounded result set with their own prefix matcher; standard ones to the original result set. */
class LookupResultSetWrapper(
    private val parameters: CompletionParameters,
    private val resultSet: CompletionResultSet,
    private val fullLineResultSet: LookupBoundedResultSet,
    private val holder: SuggestionHolder,
    private val request: FullLineRequest.Applicable,
) : ResultSetWrapper {
    override fun addFullLine(elements: List<FullLineLookupElement>) {
        // Items past the limit are not returned here; the bounded set puts their proposals in its
        // cache instead.
        val shown = fullLineResultSet.addAll(elements)
        request.itemsProposed(shown)
    }

    override fun hasSpaceForFullLine(): Boolean = fullLineResultSet.hasSpace()

    override fun addStandard(result: CompletionResult) {
        holder.addStandard(result.lookupElement.lookupString)
        resultSet.passResult(result)
    }
}
