/*
 * Runs full-line requests that feed the IDE completion lookup, built on BaseRequestEngine. The
 * prefix comes from the platform result set, trimmed to the last word inside string literals, and
 * is used both by the pipeline and by a FullLinePrefixMatcher on a narrowed result set. While a
 * request runs or the cache warms up, the remaining completion contributors are executed through
 * RemainingContributorExecutor. A single SuggestionHolder is shared by the pipeline, the bounded
 * result set and the wrapper.
 */
package org.jetbrains.completion.full.line.platform.request.engine

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.openapi.application.readAction

import org.jetbrains.completion.full.line.platform.FullLinePrefixMatcher
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.platform.request.RemainingContributorExecutor
import org.jetbrains.completion.full.line.platform.request.RequestsCache
import org.jetbrains.completion.full.line.platform.request.SuggestionHolder
import org.jetbrains.completion.full.line.platform.request.pipeline.FullLineMergerProvider
import org.jetbrains.completion.full.line.platform.request.pipeline.LookupPipeline
import org.jetbrains.completion.full.line.platform.request.pipeline.LookupPipelineProvider
import org.jetbrains.completion.full.line.platform.request.result.LookupBoundedResultSet
import org.jetbrains.completion.full.line.platform.request.result.LookupResultSetWrapper
import org.jetbrains.completion.full.line.platform.request.result.ResultSetWrapper
import org.jetbrains.completion.full.line.services.MLRankingFacade
import org.jetbrains.completion.full.line.settings.FullLineSettings

internal class LookupRequestEngine(
  request: FullLineRequest,
  recentRequestsCache: RequestsCache,
  private val parameters: CompletionParameters,
  private val resultSet: CompletionResultSet,
) : BaseRequestEngine<LookupPipeline>(request, recentRequestsCache) {

  /**
   * Passed to the pipeline provider, the bounded result set and the wrapper, so all of them share
   * the same suggestions.
   */
  private val itemsHolder = SuggestionHolder()

  /**
   * Reads the matcher and PSI inside readAction; for example, prefix "foo bar" in a string literal
   * becomes "bar", and a prefix ending in whitespace becomes empty.
   */
  override suspend fun computePrefix(request: FullLineRequest.Base): String = readAction {
    val pref = resultSet.prefixMatcher.prefix
    // Inside string literals only the last word counts as the prefix
    if (request.supporter.stringLiteralSupporter.isStringElement(parameters.position)) {
      pref.takeLastWhile { !it.isWhitespace() }
    } else {
      pref
    }
  }

  override suspend fun alongsideWithExecutingRequest(
    merger: LookupPipeline,
    isRequestReady: () -> Boolean
  ) {
    // The readiness check is passed as a lambda so the executor can poll it while the request is
    // in flight.
    RemainingContributorExecutor.runWithSmartPostpone(resultSet, parameters, merger) {
      isRequestReady()
    }
  }

  override suspend fun alongsideWithCacheWarmup() {
    RemainingContributorExecutor.runAndShowAsSoonAsPossible(resultSet, parameters)
  }

  override fun onRequestCompleted(request: FullLineRequest.Applicable) {
    // Ranking is notified only when the request reports that its proposals were shown.
    if (request.areProposalsShown()) {
      MLRankingFacade.instance?.fireLookupElementShowUp(request.file.project)
    }
  }

  override suspend fun getMergerProvider(
    request: FullLineRequest.Applicable
  ): FullLineMergerProvider<LookupPipeline> {
    return LookupPipelineProvider(
      request,
      prefix,
      getResultSetWrapper(request),
      itemsHolder,
    )
  }

  private fun getResultSetWrapper(request: FullLineRequest.Applicable): ResultSetWrapper {
    // A missing topN setting for the language means no limit.
    val limit = FullLineSettings.getInstance().topN(request.language) ?: Int.MAX_VALUE
    // Completion restarts when nothing matches the full-line prefix matcher.
    val currentResultSet = resultSet
      .withPrefixMatcher(FullLinePrefixMatcher(prefix))
      .apply { restartCompletionWhenNothingMatches() }

    // Both the original result set and the bounded, prefix-matched one are passed; only the latter
    // receives the limit and the request cache.
    return LookupResultSetWrapper(
      parameters,
      resultSet,
      LookupBoundedResultSet(currentResultSet, request.cache, itemsHolder, limit),
      itemsHolder,
      request,
    )
  }
}
