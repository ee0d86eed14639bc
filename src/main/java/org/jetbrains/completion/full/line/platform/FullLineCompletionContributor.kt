/*
 * Adds full-line items to the completion popup. It builds a request from the completion parameters
 * under a read action, then runs the lookup engine and waits for it to finish. Nothing is added in
 * grey-text mode.
 */
package org.jetbrains.completion.full.line.platform

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.progress.runBlockingCancellable
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.platform.request.RequestsCache
import org.jetbrains.completion.full.line.platform.request.engine.LookupRequestEngine
import org.jetbrains.completion.full.line.settings.FullLineSettings

/** Adds full-line items to the completion popup, when suggestions are shown there rather than as grey text. */
class FullLineCompletionContributor : CompletionContributor() {
    /**
     * Created once per contributor and handed to every engine run, so it lives across completion
     * calls.
     */
    private val recentRequestsCache = RequestsCache()

    override fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
        if (FullLineSettings.getInstance().isGreyTextMode) return
        val request = runReadAction { FullLineRequest.of(parameters) }
        // runBlockingCancellable blocks the completion thread until the engine finishes, and
        // cancels the engine when the completion's progress is cancelled.
        runBlockingCancellable {
            LookupRequestEngine(request, recentRequestsCache, parameters, result).run()
        }
    }
}
