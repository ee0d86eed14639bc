package org.jetbrains.completion.full.line.analyzer

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.RawFullLineProposal

/**
 * Analyzes one proposal in two stages: a fast one that always runs (under a read action), and an expensive one
 * that may be cut short by a time limit, in which case [stopHere] makes the result from the fast stage alone.
 */
interface TextProposalsAnalyzer<T> {
    /**
     * Runs for every proposal; its result is the input of both other stages.
     */
    fun runFastMandatoryAnalysis(proposal: RawFullLineProposal): T

    fun runExpensiveAnalysis(fastResult: T): AnalyzedFullLineProposal

    /**
     * May be called while runExpensiveAnalysis on the same result is still running on another
     * thread.
     */
    fun stopHere(fastResult: T): AnalyzedFullLineProposal

    /**
     * Called once per proposal, after checksTime is set.
     */
    fun onAnalysisCompleted(raw: RawFullLineProposal, analyzed: AnalyzedFullLineProposal)
}
