/*
 * Builds the pipeline for lookup completion from the base provider's enabled filters plus a
 * duplicate filter from the suggestion holder, the transformers, SameTextGrouper, and a parallel
 * analyzer that creates LookupSuggestionAnalyzer instances. The resulting LookupPipeline writes
 * into the given result set wrapper through a lookup element provider made from the request holder
 * and prefix.
 */
package org.jetbrains.completion.full.line.platform.request.pipeline

import org.jetbrains.completion.full.line.ProposalsFilter
import org.jetbrains.completion.full.line.analyzer.TextProposalsAnalyzer
import org.jetbrains.completion.full.line.platform.TooShortFilter
import org.jetbrains.completion.full.line.platform.TrimTransformer
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.platform.request.SuggestionHolder
import org.jetbrains.completion.full.line.platform.request.analyzer.LookupSuggestionAnalyzer
import org.jetbrains.completion.full.line.platform.request.analyzer.SingleLineSuggestionAnalyzer
import org.jetbrains.completion.full.line.platform.request.result.ResultSetWrapper

internal class LookupPipelineProvider(
  request: FullLineRequest.Applicable,
  prefix: String,
  private val resultSetWrapper: ResultSetWrapper,
  private val itemsHolder: SuggestionHolder,
) : BasePipelineProvider<LookupPipeline>(request, prefix) {

  /**
   * The analyzer getter runs here, so each provided pipeline gets its own analyzer object.
   */
  override suspend fun provide(): LookupPipeline = LookupPipeline(
    filters = filtersIfEnabledOrEmpty,
    rawTransformers = getTransformersIfEnabledOrEmpty(),
    grouper = SameTextGrouper,
    analyzer = analyzer,
    diagnostic = diagnostic,
    resultWrapper = resultSetWrapper,
    lookupElementProvider = FullLineLookupElementProvider.of(request.holder, prefix),
  )

  override fun getFilters(request: FullLineRequest.Applicable, prefix: String): List<ProposalsFilter> {
    // The duplicate filter from itemsHolder is appended after the base filters, so it comes last
    // in checking order.
    return super.getFilters(request, prefix) + itemsHolder.duplicateFilter()
  }

  /**
   * Uses 3 here, a smaller threshold than the inline provider's 8.
   */
  override fun tooShortFilter() = TooShortFilter(MIN_PREFIX_LENGTH)

  /**
   * TrimTransformer here, whereas the inline provider uses TrimEndTransformer.
   */
  override fun trimTransformer() = TrimTransformer()

  /**
   * True here, false in the inline provider.
   */
  override val withMatchingPrefix = true

  /**
   * Re-created on every read because it is a getter. It differs from the inline provider's
   * analyzer only in the per-suggestion analyzer it creates.
   */
  private val analyzer
    get() =
      object : BasePipelineProvider.TrackableParallelAnalyzer<SingleLineSuggestionAnalyzer.FastResult>(          request,
                                                                                      diagnostic,
                                                                                      settings,
                                                                      ) {
        override fun createSingleSuggestionAnalyzer(): TextProposalsAnalyzer<SingleLineSuggestionAnalyzer.FastResult> {
          return LookupSuggestionAnalyzer(
            holder = request.holder,
            originalFile = parameters.originalFile,
            document = parameters.editor.document,
            offset = parameters.offset,
            prefix = prefix,
            diagnostic = diagnostic,
          )
        }
      }

  companion object {
    private const val MIN_PREFIX_LENGTH = 3
  }
}
