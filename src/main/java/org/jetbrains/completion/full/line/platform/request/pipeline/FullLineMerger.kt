/*
 * Defines a stage contract that takes raw or already-analyzed proposals in suspending calls, and
 * that reports through hasSpace whether it can accept more.
 */
package org.jetbrains.completion.full.line.platform.request.pipeline

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.RawFullLineProposal

interface FullLineMerger {
    suspend fun addRawProposals(proposals: List<RawFullLineProposal>)

    suspend fun addCachedProposals(proposals: List<AnalyzedFullLineProposal>)

    fun hasSpace(): Boolean

    data class FilterReason(val filterDescription: String)
}
