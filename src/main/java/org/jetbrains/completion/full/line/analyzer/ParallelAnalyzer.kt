package org.jetbrains.completion.full.line.analyzer

import com.intellij.openapi.application.readAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.RawFullLineProposal

/**
 * Analyzes proposals in parallel, each with its own [TextProposalsAnalyzer]. The expensive stages share one time
 * limit: a proposal whose expensive stage has not finished by then keeps only its fast result. The order of the
 * proposals is kept.
 */
abstract class ParallelAnalyzer<T> {
    protected abstract fun createSingleSuggestionAnalyzer(): TextProposalsAnalyzer<T>

    /** The time that all expensive stages together may take. */
    protected abstract val timeLimitMs: Long

    protected open fun onAllAnalyzed(analyzed: List<AnalyzedFullLineProposal>, timeMs: Long) {}

    suspend fun analyzeInParallel(proposals: List<RawFullLineProposal>): List<AnalyzedFullLineProposal> {
        val start = System.currentTimeMillis()
        // Index i in proposals, analyzers, fastResults and expensive always refers to the same
        // proposal.
        val analyzers = proposals.map { createSingleSuggestionAnalyzer() }
        // The fast stages run one after another in a single read action, all before any expensive
        // stage starts.
        val fastResults = readAction { proposals.zip(analyzers) { proposal, analyzer -> analyzer.runFastMandatoryAnalysis(proposal) } }
        val analyzed = coroutineScope {
            val expensive = analyzers.zip(fastResults) { analyzer, fast ->
                async(Dispatchers.Default) { readAction { analyzer.runExpensiveAnalysis(fast) } }
            }
            // On timeout, finished stages keep their result and the rest fall back to stopHere.
            // The jobs belong to coroutineScope, not to the timeout, so they are cancelled here or
            // the scope would wait for them.
            withTimeoutOrNull(timeLimitMs) { expensive.awaitAll() }
                ?: expensive.mapIndexed { i, deferred ->
                    if (deferred.isCompleted) deferred.await() else analyzers[i].stopHere(fastResults[i]).also { deferred.cancel() }
                }
        }
        // One total covers both stages and the wait, and every proposal gets the same value.
        val time = System.currentTimeMillis() - start
        proposals.zip(analyzed).forEachIndexed { i, (raw, result) ->
            result.details.checksTime = time.toInt()
            analyzers[i].onAnalysisCompleted(raw, result)
        }
        onAllAnalyzed(analyzed, time)
        return analyzed
    }
}
