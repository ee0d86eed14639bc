/*
 * Wraps FullLineRequest.of with a non-null forced line mode as a no-argument function; each
 * invocation builds a new request from the same inline request.
 */
package org.jetbrains.completion.full.line.platform.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import org.jetbrains.completion.full.line.FullLineCompletionMode
import org.jetbrains.completion.full.line.platform.request.FullLineRequest

internal class FullLineInlineCompletionProviderGetSuggestionDebouncedFlRequestClosure(
    private val request: InlineCompletionRequest,
    private val forced: FullLineCompletionMode.Line,
) : () -> FullLineRequest {
    override fun invoke(): FullLineRequest {
        return FullLineRequest.of(request, forced)
    }
}
