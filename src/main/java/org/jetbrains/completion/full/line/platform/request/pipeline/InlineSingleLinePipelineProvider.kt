/*
 * Builds the pipeline for inline single-line suggestions from the base provider's enabled filters
 * and transformers, SameTextGrouper, and a parallel analyzer whose per-suggestion workers are
 * InlineSuggestionAnalyzer instances. Analyzed proposals go to resultConsumer rather than to a
 * lookup result set.
 */
package org.jetbrains.completion.full.line.platform.request.pipeline

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.analyzer.TextProposalsAnalyzer
import org.jetbrains.completion.full.line.platform.TooShortFilter
import org.jetbrains.completion.full.line.platform.TrimEndTransformer
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.platform.request.analyzer.InlineSuggestionAnalyzer
import org.jetbrains.completion.full.line.platform.request.analyzer.SingleLineSuggestionAnalyzer

internal class InlineSingleLinePipelineProvider(
  request: FullLineRequest.Applicable,
  prefix: String,
  private val resultConsumer: suspend (List<AnalyzedFullLineProposal>) -> Unit,
) : BasePipelineProvider<InlineSingleLinePipeline>(request, prefix) {

  /**
   * Reads the analyzer property once, so each call gets a freshly created analyzer object.
   */
  override suspend fun provide(): InlineSingleLinePipeline = InlineSingleLinePipeline(
    filters = filtersIfEnabledOrEmpty,
    rawTransformers = getTransformersIfEnabledOrEmpty(),
    grouper = SameTextGrouper,
    analyzer = analyzer,
    diagnostic = diagnostic,
    resultConsumer = resultConsumer,
  )

  /**
   * Uses a larger threshold here, 8, than the lookup provider's 3.
   */
  override fun tooShortFilter() = TooShortFilter(MIN_PREFIX_LENGTH)

  override fun trimTransformer() = TrimEndTransformer()

  /**
   * False here, while the lookup provider sets it to true.
   */
  override val withMatchingPrefix = false

  /**
   * This is a getter, not a stored value, so every read builds a new anonymous
   * TrackableParallelAnalyzer bound to this provider's request, diagnostic and settings.
   */
  private val analyzer
    get() =
      object : BasePipelineProvider.TrackableParallelAnalyzer<SingleLineSuggestionAnalyzer.FastResult>(          request,
                                                                                      diagnostic,
                                                                                      settings,
                                                                      ) {
        // Supplies the per-suggestion analyzer, built from the request parameters' file, editor
        // document and offset and from this provider's prefix.
        override fun createSingleSuggestionAnalyzer(): TextProposalsAnalyzer<SingleLineSuggestionAnalyzer.FastResult> {
          return InlineSuggestionAnalyzer(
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

    private const val MIN_PREFIX_LENGTH = 8
  }
}
