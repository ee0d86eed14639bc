/*
 * Drives full-line requests for inline completion on top of BaseRequestEngine: it supplies an
 * empty prefix, chooses a merger pipeline by completion mode, and picks one completion provider.
 * Every batch of proposals a pipeline delivers goes first to the caller's resultConsumer and then
 * back to the request as inline elements, so the request can record what was proposed.
 */
package org.jetbrains.completion.full.line.platform.request.engine

import com.intellij.util.application

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.FullLineCompletionMode
import org.jetbrains.completion.full.line.models.ModelType
import org.jetbrains.completion.full.line.platform.FullLineInlineElement
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.platform.request.RequestsCache
import org.jetbrains.completion.full.line.platform.request.pipeline.FullLineMergerProvider
import org.jetbrains.completion.full.line.platform.request.pipeline.InlineMerger
import org.jetbrains.completion.full.line.platform.request.pipeline.InlineSingleLinePipelineProvider
import org.jetbrains.completion.full.line.platform.request.pipeline.MultilinePipelineProvider
import org.jetbrains.completion.full.line.providers.FullLineCompletionProvider
import org.jetbrains.completion.full.line.providers.createProvider
import org.jetbrains.completion.full.line.services.LLMIntegrator

internal class InlineRequestEngine(
  request: FullLineRequest,
  recentRequestsCache: RequestsCache,
  private val resultConsumer: suspend (List<AnalyzedFullLineProposal>) -> Unit
) : BaseRequestEngine<InlineMerger>(request, recentRequestsCache) {

  /**
   * Inline requests take no typed prefix, so every request gets an empty string here.
   */
  override suspend fun computePrefix(request: FullLineRequest.Base): String = ""

  override suspend fun getMergerProvider(request: FullLineRequest.Applicable): FullLineMergerProvider<InlineMerger> {
    // Wraps the consumer so that each batch reaches the caller before request.itemsProposed
    // records it, with every proposal wrapped as an inline element.
    val trackingResultConsumer: suspend (List<AnalyzedFullLineProposal>) -> Unit = {
      resultConsumer(it)
      request.itemsProposed(it.map { item -> FullLineInlineElement(item) })
    }
    return when (val currentMode = request.config.mode) {
      FullLineCompletionMode.Line.Multi -> MultilinePipelineProvider(trackingResultConsumer)
      FullLineCompletionMode.Line.Single -> InlineSingleLinePipelineProvider(request, prefix, trackingResultConsumer)
      // One-token mode has no inline pipeline, so reaching this branch throws
      // IllegalStateException.
      FullLineCompletionMode.OneToken -> error("Unsupported completion mode: $currentMode")
    }
  }

  override fun getCompletionProviders(request: FullLineRequest.Base): List<FullLineCompletionProvider> {


    // The cloud model is used only when the parameters carry a preferred completion mode and the
    // integrator is enabled.
    val useCloud = request.parameters.preferredCompletionMode != null && LLMIntegrator.isEnabled

    return listOfNotNull(when{
      // In unit-test mode, or without cloud, this falls back to the base engine's first provider;
      // if the chosen value is null, for example when the base list is empty, the result is an
      // empty list.
      useCloud && !application.isUnitTestMode -> FullLineCompletionProvider.createProvider(
        ModelType.Cloud,
        request.language
      )
      else -> super.getCompletionProviders(request).firstOrNull()
    })
  }
}
