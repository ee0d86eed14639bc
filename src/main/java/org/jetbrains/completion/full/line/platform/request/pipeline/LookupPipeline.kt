/*
 * Single-line pipeline that feeds the completion lookup. Analyzed full-line proposals become
 * lookup elements added to the result set wrapper, and standard completion results pass through
 * the same filters before being added. hasSpace defers to the wrapper's full-line capacity.
 */
package org.jetbrains.completion.full.line.platform.request.pipeline

import com.intellij.codeInsight.completion.CompletionResult
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.util.concurrency.annotations.RequiresReadLock
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.ProposalTransformer
import org.jetbrains.completion.full.line.ProposalsFilter
import org.jetbrains.completion.full.line.analyzer.ParallelAnalyzer
import org.jetbrains.completion.full.line.platform.diagnostics.adapters.providers.ProvidersDiagnosticCallback
import org.jetbrains.completion.full.line.platform.request.result.ResultSetWrapper

class LookupPipeline internal constructor(
  private val filters: List<ProposalsFilter>,
  rawTransformers: List<ProposalTransformer>,
  grouper: RawProposalsGrouper,
  analyzer: ParallelAnalyzer<*>,
  private val diagnostic: ProvidersDiagnosticCallback,
  private val resultWrapper: ResultSetWrapper,
  private val lookupElementProvider: FullLineLookupElementProvider,
) : SingleLinePipeline(filters, rawTransformers, grouper, analyzer, diagnostic) {

  override suspend fun receiveAnalyzedProposals(proposals: List<AnalyzedFullLineProposal>) {
    // Each proposal maps to one lookup element, and the whole batch is added in a single call.
    resultWrapper.addFullLine(proposals.map { lookupElementProvider.provide(it) })
  }

  override fun hasSpace(): Boolean = resultWrapper.hasSpaceForFullLine()

  /**
   * Add result to the ResultSet immediately
   */
  @RequiresReadLock
  fun addStandardResult(result: CompletionResult) {
    val element = result.lookupElement!!
    // Holds the rejecting filter's description, not a boolean, and is null when every filter
    // accepted the element.
    val isPassed = checkStandard(element)
    if (isPassed == null) {
      resultWrapper.addStandard(result)
    } else {
      diagnostic.addingStandardResult(element, isPassed)
    }
  }

  private fun checkStandard(element: LookupElement): String? {
    // Filters are checked in list order, and checking stops at the first rejection. An empty
    // filter list yields null, so the element is added.
    return filters.firstOrNull { !it.checkStandard(element) }?.description
  }
}
