package org.jetbrains.completion.full.line.platform.request

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResult
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.openapi.application.readAction
import kotlinx.coroutines.delay
import org.jetbrains.completion.full.line.platform.request.pipeline.LookupPipeline

/** Runs the other completion contributors beside a full-line request. */
object RemainingContributorExecutor {
    /** How long standard items wait for the full-line ones, so that duplicates can be told. */
    private const val POSTPONE_MS = 300L

    /**
     * Standard items pass the pipeline's filters; they are held until the full-line request is ready, or for a
     * short while at most.
     */
    suspend fun runWithSmartPostpone(
        resultSet: CompletionResultSet,
        parameters: CompletionParameters,
        merger: LookupPipeline,
        isRequestReady: () -> Boolean,
    ) {
        val results = mutableListOf<CompletionResult>()
        // Results are collected rather than passed on, so the pipeline can filter them once the
        // full-line items are known.
        readAction { resultSet.runRemainingContributors(parameters) { results.add(it) } }
        val start = System.currentTimeMillis()
        // Polls every 10 ms for at most about 300 ms. Standard items are added even if the request
        // is still not ready.
        while (!isRequestReady() && System.currentTimeMillis() - start < POSTPONE_MS) delay(10)
        // Adding to the pipeline runs in a read action.
        readAction { results.forEach(merger::addStandardResult) }
    }

    /** Standard items are shown at once. */
    suspend fun runAndShowAsSoonAsPossible(resultSet: CompletionResultSet, parameters: CompletionParameters) {
        // Here standard items bypass the pipeline, so they are not checked for duplicates.
        readAction { resultSet.runRemainingContributors(parameters) { resultSet.passResult(it) } }
    }
}
